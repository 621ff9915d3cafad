/*
 * Counts the words of a text file on a local Spark master and prints them from most to least
 * frequent. Lines are split on spaces, each word is paired with 1, and the counts are summed per
 * word. Key and value are then swapped so sortByKey can order by count, and swapped back for
 * printing.
 */
package com.draridex.kshfx.spark.rdd.java;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;

/**   
* <p>Title: WordCount</p>  
*/  
public class WordCount {

	public static void main(String[] args) {
		SparkConf conf = new SparkConf();
		conf.setAppName("Spark hello world for java :  !");
		conf.setMaster("local");
		JavaSparkContext sc = new JavaSparkContext(conf);
		String data_path_local = System.getProperty("kshfx.spark.input", "file:\\E:\\文档\\大数据\\Spark\\spark_ml.txt");
		JavaRDD<String> lines = sc.textFile(data_path_local);
		// 转换整理数据格式
		JavaRDD<String> words = lines.flatMap(new JavaRDDSFunctionApi.JavaRDDSFlatMapFunction_SplitStr()); // 按照分隔符打散
		JavaPairRDD<String, Integer> pairs = words.mapToPair(new JavaRDDSFunctionApi.JavaRDDSPairFunction_MapAddOneValue<>()); // 键值对
		// 单词计数
		JavaPairRDD<String, Integer> wordsCount = pairs.reduceByKey(new JavaRDDSFunctionApi.JavaRDDSFunction2_Add()); // 相同key数据累加
		// 单词以Count(value)为准进行降序排序
		JavaPairRDD<Integer, String> exchange = wordsCount.mapToPair(new JavaRDDSFunctionApi.JavaRDDSPairFunction_ElementExchange<>());// 对换key，value
		// Passing false makes sortByKey sort in descending order, so the highest counts come
		// first.
		JavaPairRDD<Integer, String> sort = exchange.sortByKey(false);// 降序排序
		JavaPairRDD<String, Integer> result = sort.mapToPair(new JavaRDDSFunctionApi.JavaRDDSPairFunction_ElementExchange<>());// 对最终结果封装
		// foreach runs on the executors; with the local master used here, their output appears in
		// this console.
		result.foreach(p -> {// 最终遍历，打印结果
			System.out.println(p._1() + " : " + p._2());// (_1,_2),_1-key,_2-value
		});
		// foreach is an action that finishes before it returns, so closing the context here comes
		// after all output has been printed.
		sc.close();
	}
}
