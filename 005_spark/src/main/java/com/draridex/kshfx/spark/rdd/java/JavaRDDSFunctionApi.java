/*
 * Adds transformation and action helpers on top of JavaRDDApi, plus reusable function classes that
 * WordCount chains in order: split lines into words, pair each word with 1, sum the pairs by key,
 * and swap key and value so the counts can be sorted. Static fold helpers sum or multiply an
 * integer RDD, and the average delegates to AvgCount. Every function class is serializable with a
 * serialVersionUID, because Spark ships these objects to executors.
 */
package com.draridex.kshfx.spark.rdd.java;

import java.util.Iterator;
import java.util.List;

import org.apache.spark.api.java.JavaDoubleRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.DoubleFunction;
import org.apache.spark.api.java.function.FlatMapFunction;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFunction;

import scala.Tuple2;
import scala.actors.threadpool.Arrays;

    /**   
    * <p>Title: JavaRDDSFunctionApi</p>  
    * <p>Description: spark的Java算子</p>  
    *
    * @param <T>  
    */  
public class JavaRDDSFunctionApi<T> extends JavaRDDApi<T>{
	private static final long serialVersionUID = 1L;
	
	/**
	 * filter() 过滤
	 * @param sourceJavaRDD
	 * @return
	 */
	public JavaRDD<T> javaRDDFilter(JavaRDD<T> sourceJavaRDD) {
		// Keeps only the lines that contain "spark". Each element is cast to String, so T must be
		// String at run time or the task throws ClassCastException.
		return sourceJavaRDD.filter(new Function<T, Boolean>() {
			private static final long serialVersionUID = 1L;
			@Override
			public Boolean call(T v1) throws Exception {
				return ((String) v1).contains("spark");
			}
		});
	}
	/**
	* <p>Title: JavaRDDSFunction_FilterContainStr</p>  
	*/
	public static class JavaRDDSFunction_FilterContainStr implements Function<String, Boolean>{
		private static final long serialVersionUID = 1L;
		private String containStr;
		
		public JavaRDDSFunction_FilterContainStr(String containStr) {
			// A null argument is rejected here on the driver, when the filter is built, rather
			// than surfacing later inside a running task.
			if (containStr!=null) {
				this.containStr = containStr;
			} else {
				throw new NullPointerException("class JavaRDDSFunction_FilterContainStr param containStr is null.");
			}
		}
		@Override
		public Boolean call(String v1) throws Exception {
			return v1.contains(containStr);
		}
		
	}
	/**
	* <p>Title: JavaRDDSFunction_MapOwnMultiply</p>  
	*/
	public static class JavaRDDSFunction_MapOwnMultiply implements Function<Integer, Integer> { // map自身乘法
		private static final long serialVersionUID = 1L;
		@Override
		public Integer call(Integer v1) throws Exception {
			return v1*v1;// 自身乘法
		}
	}
	
	/**
	 * <p>Title: JavaRDDSFlatMapFunction_SplitStr</p>  
	 * <p>Description: 转换算子是得到一个Iterator队列，分割文本，多行数据打散到一个数据对应多行，一对多</p>  
	*/
	public static class JavaRDDSFlatMapFunction_SplitStr implements FlatMapFunction<String, String> { 
		private static final long serialVersionUID = 1L;
		private String splitStr;
		
		public JavaRDDSFlatMapFunction_SplitStr() {
			// The no-argument form splits on a single space, which is the form WordCount uses.
			this.splitStr = " ";
		}
		public JavaRDDSFlatMapFunction_SplitStr(String splitStr) {
			if (splitStr != null) {
				this.splitStr = splitStr;
			} else {
				throw new NullPointerException("class JavaRDDSFlatMapFunction_SplitStr param splitStr is null."); 
			}
		}
		@SuppressWarnings("unchecked")
		private List<String> extracted(String t) {
			if (t == null) {
				throw new NullPointerException("class JavaRDDSFlatMapFunction_SplitStr source data is null.");
			} else {
				// String.split treats splitStr as a regular expression, so characters such as "."
				// or "|" need escaping. With the default separator, "a b" becomes ["a", "b"].
				return (List<String>) Arrays.asList(t.split(splitStr));
			}
		}
		@Override
		public Iterator<String> call(String s) throws Exception {
			return extracted(s).iterator();
		}
		
	}
	
	
	/**
	* <p>Title: JavaRDDSPairFunction_MapAddOneValue</p>  
	* <p>Description: 给每个数据添加一个权重值1，一对一 </p>  
	*/
	public static class JavaRDDSPairFunction_MapAddOneValue<T, K, V> implements PairFunction<T, K, V> {// T输入类型，key，value
		private static final long serialVersionUID = 1L;
		@SuppressWarnings("unchecked")
		@Override
		public Tuple2<K, V> call(T t) throws Exception {
			// Turns each element into the pair (element, 1). The casts are unchecked, so the
			// caller's K must match T and V must be Integer, as with WordCount's (word, 1).
			return new Tuple2<K, V>((K) t, (V) Integer.valueOf(1));
		}
	}
	
	/**
	* <p>Title: JavaRDDSPairFunction_ElementExchange</p>  
	* <p>Description: 键值对换 将原先的key，value对换，使value值作为排序准则</p>  
	*/
	public static class JavaRDDSPairFunction_ElementExchange<T, K, V> implements PairFunction<Tuple2<V, K>, K, V> { //Tuple2 原先的key，value对换
		private static final long serialVersionUID = 1L;
		@SuppressWarnings("unchecked")
		@Override
		public Tuple2<K, V> call(Tuple2<V, K> t) throws Exception {
			// Turns (word, 3) into (3, word). Applying it twice restores the original key and
			// value order, which WordCount relies on after sorting.
			return new Tuple2<K, V>((K) t._2(), (V) t._1());
		}
	}
	
	/**
	* <p>Title: JavaRDDSFunction2_Add</p>  
	*/
	public static class JavaRDDSFunction2_Add implements Function2<Integer, Integer, Integer> { // 数累加
		private static final long serialVersionUID = 1L;
		@Override
		public Integer call(Integer v1, Integer v2) throws Exception {
			return v1+v2;// v1求和,v2求和
		}
	}
	/**
	* <p>Title: JavaRDDSFunction2_Amass</p>  
	*/
	public static class JavaRDDSFunction2_Amass implements Function2<Integer, Integer, Integer> { // 数累积
		private static final long serialVersionUID = 1L;
		@Override
		public Integer call(Integer v1, Integer v2) throws Exception {
			return v1*v2;// v1求积,v2求积
		}
	}
	/**
	* JavaRDDCalculSum 累加<p>Title: javaRDDCalculateSum</p>  
	* <p>Description: 累加</p>  
	* @param javaRDD
	*/
	public static Integer javaRDDCalculateSum(JavaRDD<Integer> javaRDD) {
		// fold uses 0 as the starting value in each partition and in the merge, so an empty RDD
		// sums to 0, and 1, 2, 3 give 6.
		return javaRDD.fold(0, new JavaRDDSFunction2_Add());
	}
	/**
	* JavaRDDCalculAmass 累积 <p>Title: javaRDDCalculateAmass</p>  
	* @param javaRDD
	*/
	public static Integer javaRDDCalculateAmass(JavaRDD<Integer> javaRDD) {
		// 1 is the identity for multiplication, so an empty RDD gives 1, and 2, 3, 4 give 24.
		return javaRDD.fold(1, new JavaRDDSFunction2_Amass());
	}
	
	/**
	* JavaRDDAvgCount 获取平均数<p>Title: javaRDDAvgCount</p>  
	* @param javaRDD
	*/
	public Double javaRDDAvgCount(JavaRDD<Integer> javaRDD) {
		return AvgCount.getAvgCount(javaRDD);
	}
	/**
	* <p>Title: javaRDDSwitchJavaDoubleRDD</p>  
	* <p>Description: 将JavaRDD转换为JavaDoubleRDD类型， JavaRDD中数据一定要是Double类型才行</p>  
	* @param javaRDD 源JavaRDD
	* @return JavaDoubleRDD
	*/
	public JavaDoubleRDD javaRDDSwitchJavaDoubleRDD(JavaRDD<T> javaRDD) {
		// mapToDouble calls the function below on each element, which casts it directly, so the
		// elements must already be Double objects and not strings.
		return javaRDD.mapToDouble(new JavaRDDDoubleFunction_SwitchDoubleRDD<>());
	}
	
	public static class JavaRDDDoubleFunction_SwitchDoubleRDD<T> implements DoubleFunction<T>{
		private static final long serialVersionUID = 1L;
		@Override
		public double call(T t) throws Exception {
			Double num = null;
			try {
				num = (Double) t;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return num;
		}
		
	}
}
