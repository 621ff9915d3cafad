/*
 * Exercises the Spark RDD helpers in JavaRDDSFunctionApi and the WordCount program on a local
 * master. Before any test, a three-line temporary file is written and its path is put in the
 * system property kshfx.spark.input for the file source and WordCount to read. After each test the
 * current SparkContext is stopped, since one JVM holds only one active context and the next test's
 * sparkInit needs a fresh one. The last test runs JavaRDDApiOutsideCell as a nested JUnit run and
 * only requires that it pass.
 */
package com.draridex.kshfx.spark.rdd.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.spark.test.java.JavaRDDApiOutsideCell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.api.java.JavaRDD;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;

import scala.Tuple2;

public class JavaRDDApiTest {

	private final JavaRDDSFunctionApi<String> api = new JavaRDDSFunctionApi<>();

	@BeforeClass
	public static void input() throws Exception {
		File words = File.createTempFile("words", ".txt");
		words.deleteOnExit();
		// The word totals are spark 3, hello 2, and is, fast and world 1 each, which the
		// word-count asserts depend on.
		Files.write(words.toPath(), "spark is fast\nhello spark\nhello world spark\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("kshfx.spark.input", words.getPath());
	}

	@After
	public void stopContext() {
		// getOrCreate returns the context still running, if any, so stop ends it; if there is
		// none, it builds one just to stop it.
		SparkContext.getOrCreate(new SparkConf().setMaster("local").setAppName("stop")).stop();
	}

	@Test
	public void wordCountPrintsTheMostFrequentWordsFirst() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured in a buffer to read WordCount's lines, and System.out is restored in
		// finally even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			WordCount.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		List<String> lines = Arrays.asList(printed.toString().split("\n"));
		// Only the top two places are fixed, spark 3 then hello 2; the three words counted once
		// can come in any order, so they are compared as a set.
		assertEquals(Arrays.asList("spark : 3", "hello : 2"), lines.subList(0, 2));
		assertEquals(new HashSet<>(Arrays.asList("is : 1", "fast : 1", "world : 1")), new HashSet<>(lines.subList(2, 5)));
	}

	@Test
	public void setOperationsOverTheFileAndTheListSource() {
		api.sparkInit(true, "test");
		JavaRDD<String> file = api.javaRDDSource();
		JavaRDD<String> list = api.javaRDDSource2();
		// The union keeps the file's lines first, then the list's, with nothing removed.
		assertEquals(Arrays.asList("spark is fast", "hello spark", "hello world spark", "a b", "c d", "e f"),
				api.javaRDDTraversal(api.javaRDDUnion(file, list), false));
		// The first two file lines.
		assertEquals(Arrays.asList("spark is fast", "hello spark"), api.javaRDDObtainElement(file, 2));
		// The filter keeps all three file lines.
		assertEquals(3, api.javaRDDFilter(file).count());
		JavaRDD<String> twice = api.javaRDDUnion(list, list);
		// The list unioned with itself has six elements; distinct and intersection both bring it
		// back to the three unique ones, and subtract drops every copy of anything in the list,
		// leaving nothing.
		assertEquals(3, api.javaRDDDistinct(twice).count());
		assertEquals(new HashSet<>(Arrays.asList("a b", "c d", "e f")), new HashSet<>(api.javaRDDIntersection(twice, list).collect()));
		assertEquals(Collections.emptyList(), api.javaRDDSubtract(twice, list).collect());
		// Three list members by three file lines gives 3 × 3 = 9 pairs, the first pairing the
		// first element of each.
		assertEquals(new Tuple2<>("a b", "spark is fast"), api.javaRDDCartesian(list, file).first());
		assertEquals(9, api.javaRDDCartesian(list, file).count());
		assertEquals(3, api.javaRDDUnpersist(api.javaRDDPersist(list)).count());
	}

	@Test
	public void arithmeticOverOneToTen() throws Exception {
		api.sparkInit(true, "test");
		JavaRDD<Integer> numbers = api.sc.parallelize(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
		// The sum of 1 to 10 is 55, and the product is 10! = 3628800, which fits in an int.
		assertEquals(55, (int) JavaRDDSFunctionApi.javaRDDCalculateSum(numbers));
		assertEquals(3628800, (int) JavaRDDSFunctionApi.javaRDDCalculateAmass(numbers));
		assertEquals(5.5, api.javaRDDAvgCount(numbers), 0);
		// An empty RDD gives an average of NaN, not an exception.
		assertTrue(api.javaRDDAvgCount(api.sc.parallelize(Collections.<Integer>emptyList())).isNaN());
		// Squares each number, so 1 and 2 become 1 and 4.
		assertEquals(Arrays.asList(1, 4), numbers.filter(n -> n < 3).map(new JavaRDDSFunctionApi.JavaRDDSFunction_MapOwnMultiply()).collect());
		JavaRDDSFunctionApi<Double> doubles = new JavaRDDSFunctionApi<>();
		// The conversion keeps the values, so 1.5 + 2.0 sums to 3.5.
		assertEquals(3.5, doubles.javaRDDSwitchJavaDoubleRDD(api.sc.parallelize(Arrays.asList(1.5, 2.0))).sum(), 0);
	}

	@Test(expected = NullPointerException.class)
	public void filterRejectsANullString() {
		// A null filter string is rejected when the function is built, not later when it runs.
		new JavaRDDSFunctionApi.JavaRDDSFunction_FilterContainStr(null);
	}

	@Test(expected = NullPointerException.class)
	public void splitRejectsANullLine() throws Exception {
		new JavaRDDSFunctionApi.JavaRDDSFlatMapFunction_SplitStr(",").call(null);
	}

	@Test
	public void outsideCellJunitClassPasses() {
		assertTrue(JUnitCore.runClasses(JavaRDDApiOutsideCell.class).wasSuccessful());
	}
}
