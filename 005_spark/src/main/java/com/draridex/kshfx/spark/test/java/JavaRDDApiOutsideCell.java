/*
 * JUnit tests that run a JavaRDDSFunctionApi helper through Spark RDD operations and print the
 * results instead of asserting them. Each test builds its own helper and calls sparkInit with
 * appName before it uses sc or any source RDD. It then passes an RDD through one operation and
 * hands the output to a traversal or print method. The only value shared between tests is the
 * appName derived from the class.
 */
package com.draridex.kshfx.spark.test.java;

import com.draridex.kshfx.spark.rdd.java.JavaRDDSFunctionApi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.apache.spark.api.java.JavaRDD;
import org.junit.Test;

/**
 * 类JavaRDDApiOutsideCell.java的实现描述：供其他类调用 <br />
 * Java RDD 函数测试
 */
public class JavaRDDApiOutsideCell implements Serializable{

		private static final long serialVersionUID = -1566807031602567884L;

		 public static void main(String[] args) {

		 }
		 

		 /**
		  * Taken from the runtime class, so a subclass would run these tests under its own name.
		  */
		 private String appName = JavaRDDApiOutsideCell.this.getClass().getName();
		 
		 
		 /**
		  * 测试javaRDD过滤功能  
		  */
		 @Test
		 public void javaRDDFilterSparkTest(){
			JavaRDDSFunctionApi<String> javaRDDApi = new JavaRDDSFunctionApi<>(); 
			
			 javaRDDApi.sparkInit(true, appName);
			
			 JavaRDD<String> javaRDD = javaRDDApi.javaRDDSource();
			 JavaRDD<String> javaRDDFiltered = javaRDDApi.javaRDDFilter(javaRDD);
			 javaRDDApi.javaRDDTraversal(javaRDDFiltered,true);
			 
		 }

		 
		 /**
		  * 测试javaRDD的合并功能    其实就是集合   顺序为 RDD1 RDD2     [重复元素也会合并]
		  */
		 @Test
		 public void javaRDDUnionTest(){
			JavaRDDSFunctionApi<String> javaRDDApi = new JavaRDDSFunctionApi<>(); 
			
			javaRDDApi.sparkInit(true, appName);
			
			JavaRDD<String> javaRDD = javaRDDApi.javaRDDSource();
			JavaRDD<String> javaRDDFiltered = javaRDDApi.javaRDDFilter(javaRDD);
			JavaRDD<String> javaRDDUnion =  javaRDDApi.javaRDDUnion(javaRDD,javaRDDFiltered);
			javaRDDApi.javaRDDTraversal(javaRDDUnion,true);
			 
		 }
		 
		 
		 /**
		  * 测试 javaRDD 前10数量元素
		  */
		 @Test
		 public void javaRDDObtainElementTest(){
			 JavaRDDSFunctionApi<String> javaRDDApi = new JavaRDDSFunctionApi<>(); 
			 
			 javaRDDApi.sparkInit(true, appName);
			 
			 JavaRDD<String> javaRDD = javaRDDApi.javaRDDSource();
			 // Number of leading elements to request from the source RDD.
			 Integer beforeElement = 10;
			 List<String> javaRDDElementList =  javaRDDApi.javaRDDObtainElement(javaRDD,beforeElement);
			javaRDDApi.listPrint(javaRDDElementList);
		}
		 
		 
		 
		 /**
		  * 测试 过滤出包含指定字符的元素
		  **/
		 @Test
		 public void javaRDDFilterTest(){
			 JavaRDDSFunctionApi<String> javaRDDApi = new JavaRDDSFunctionApi<>(); 
			 
			 javaRDDApi.sparkInit(true, appName);
			 
			 JavaRDD<String> javaRDD = javaRDDApi.javaRDDSource2();
			 
			 // JavaRDD.filter takes a Spark Function, which is Serializable, so the nested-class
			 // instance holding "a" can be sent to executors.
			 JavaRDD<String> javaRDD1 = javaRDD.filter(new JavaRDDSFunctionApi.JavaRDDSFunction_FilterContainStr("a"));
			 
			 javaRDDApi.javaRDDTraversal(javaRDD1,true);

		 }
		 
		 

		 /**
		  * 输入 1 2 3 4 5 6 7 8 9 10  返回55
		  */
		 @Test
		 public void javaRDDCalculateSumTest(){
			 JavaRDDSFunctionApi<String> javaRDDApi = new JavaRDDSFunctionApi<>(); 
			 javaRDDApi.sparkInit(true, appName);
			 // Builds the input from the helper's sc field, which sparkInit must have set before
			 // this line.
			 JavaRDD<Integer> rdd = javaRDDApi.sc.parallelize( Arrays.asList(1,2,3,4,5,6,7,8,9,10) );
			 // Static call, so the helper instance is needed here only for its context.
			 Integer sum = JavaRDDSFunctionApi.javaRDDCalculateSum(rdd);
			 System.out.println(sum);

		 }
		 
		 
		 /**
		  * 输入 1 2 3 4 5 6 7 8 9 10  返回3628800
		  */
		 @Test
		 public void javaRDDCalculateAmassTest(){
			 JavaRDDSFunctionApi<String> javaRDDApi = new JavaRDDSFunctionApi<>(); 
			 javaRDDApi.sparkInit(true, appName);
			 JavaRDD<Integer> rdd = javaRDDApi.sc.parallelize( Arrays.asList(1,2,3,4,5,6,7,8,9,10) );
			 // The expected 10! = 3628800 is well below Integer.MAX_VALUE (2147483647), so an
			 // Integer result can hold it.
			 Integer amass = JavaRDDSFunctionApi.javaRDDCalculateAmass(rdd);
			 System.out.println(amass);

		 }
		 
		 
		 /**
		  * 计算单个数值类型的平均数 java版本
		  * 输入 1 2 3 4 5 6 7 8 9 10  返回5.5
		  */
		 @Test
		 public void javaRDDAvgCountTest(){
			 JavaRDDSFunctionApi<String> javaRDDApi = new JavaRDDSFunctionApi<>(); 
			 javaRDDApi.sparkInit(true, appName);
			 JavaRDD<Integer> rdd = javaRDDApi.sc.parallelize( Arrays.asList(1,2,3,4,5,6,7,8,9,10) );
			 // Called on a fresh helper that never ran sparkInit, and the RDD passed in was built
			 // from javaRDDApi's context; expected 55 / 10 = 5.5.
			 Double avg = new JavaRDDSFunctionApi<>().javaRDDAvgCount(rdd);
			 System.out.println(avg);
		 }
}
