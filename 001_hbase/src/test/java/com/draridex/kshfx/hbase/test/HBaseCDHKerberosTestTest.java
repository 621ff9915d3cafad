/*
 * Drives HBaseCDHKerberosTest.main with create and query commands and checks the results through a
 * direct HBase connection or through the text main prints. Each table name ends in the current
 * time in milliseconds, so repeated runs don't meet tables left from earlier runs. The last test
 * starts a second JVM whose classpath puts an edited copy of kshfx-hbase.xml ahead of the built
 * one, with is_cdh switched to true.
 */
package com.draridex.kshfx.hbase.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.hbase.util.HBaseUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.io.compress.Compression;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

public class HBaseCDHKerberosTestTest {

	/**
	 * Swaps System.out for an in-memory stream while main runs and restores the original in
	 * finally, so a thrown exception still leaves the console in place; it returns everything main
	 * printed.
	 */
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			HBaseCDHKerberosTest.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void createMakesASnappyTableWithFamilyCf() throws Exception {
		String table = "T_CREATE" + System.currentTimeMillis();
		run("create", table);
		try (Connection connection = ConnectionFactory.createConnection(HBaseUtil.getInstance().getHBaseConfiguration())) {
			// Family CF is looked up by name; the create command must give it SNAPPY compression
			// and keep only one version per cell.
			HColumnDescriptor family = connection.getAdmin().getTableDescriptor(TableName.valueOf(table)).getFamily(Bytes.toBytes("CF"));
			assertEquals(Compression.Algorithm.SNAPPY, family.getCompressionType());
			assertEquals(1, family.getMaxVersions());
		}
	}

	@Test
	public void queryPrintsEachQualifierOfTheRow() {
		String table = "T_QUERY" + System.currentTimeMillis();
		run("create", table);
		Put put = new Put(Bytes.toBytes("r1"));
		put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("XM"), Bytes.toBytes("Li"));
		assertTrue(HBaseUtil.getInstance().dataPut(table, put));
		// A present row prints one qualifier:value line per cell, so the output ends with XM:Li;
		// for an absent row the last line printed is the tableName line.
		assertTrue(run("query", table, "r1").endsWith("XM:Li\n"));
		assertTrue(run("query", table, "absent").endsWith("tableName:" + table + "\n"));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void fewerThanTwoArgumentsFail() {
		HBaseCDHKerberosTest.main(new String[]{"create"});
	}

	@Test
	public void cdhWithoutKerberosStillConnects() throws Exception {
		Path settings = Files.createTempDirectory("cdh");
		String xml = new String(Files.readAllBytes(new File("target/classes/kshfx-hbase.xml").toPath()), StandardCharsets.UTF_8);
		// Only the is_cdh property text changes, and the copy sits in the temp directory that goes
		// first on the child's classpath, so it is found before the one under target/classes.
		Files.write(settings.resolve("kshfx-hbase.xml"), xml.replace("\"is_cdh\">false", "\"is_cdh\">true").getBytes(StandardCharsets.UTF_8));
		String table = "T_CDH" + System.currentTimeMillis();
		// The child uses this JVM's java binary and classpath; exit status 0 means create worked
		// in CDH mode, and the table is then checked over the parent's own connection.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				settings + File.pathSeparator + System.getProperty("java.class.path"), HBaseCDHKerberosTest.class.getName(), "create", table)
				.inheritIO().start();
		assertEquals(0, process.waitFor());
		assertTrue(HBaseUtil.getInstance().isTableExists(table));
	}
}
