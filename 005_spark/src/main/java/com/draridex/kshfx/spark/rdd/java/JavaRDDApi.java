/*
 * Wraps a JavaSparkContext and forwards to common JavaRDD operations for one element type T:
 * building sources, set operations, collecting, taking and caching. A sparkInit overload must run
 * first, because it creates the shared sc field and resets the print flag that javaRDDTraversal
 * reads. Both fields are transient, so they are not carried along when the object is serialized.
 */
package com.draridex.kshfx.spark.rdd.java;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.storage.StorageLevel;

/**
 * <p>Title: JavaRDDApi</p>  
 *
 * @param <T>
 */
public class JavaRDDApi<T> implements Serializable{
	private static final long serialVersionUID = 1L;
	public transient JavaSparkContext sc;
    private transient Boolean flag;

    public void sparkInit(boolean isLocal, String appName){
         flag =  false;
         SparkConf conf = new SparkConf().setAppName(appName);
         // 本地运行
         conf.setMaster("local");
         // getOrCreate returns an already active SparkContext if there is one, so a second init
         // call reuses that context instead of creating another.
         sc = JavaSparkContext.fromSparkContext(SparkContext.getOrCreate(conf));
    }

    public void sparkInit(String appName){
         flag =  false;
         SparkConf conf = new SparkConf().setAppName(appName);
         sc = JavaSparkContext.fromSparkContext(SparkContext.getOrCreate(conf));
    }
    
    public JavaRDD<T> javaRDDSource() {
    	// The input location comes from the kshfx.spark.input system property and falls back to a
    	// local file path. textFile yields one element per line, so T must be String for the
    	// unchecked cast to hold when elements are used.
    	String data_path_local = System.getProperty("kshfx.spark.input", "file:\\E:\\文档\\大数据\\Spark\\spark_ml.txt");
		return (JavaRDD<T>) sc.textFile(data_path_local);
    }
    
    /**
     * 生成手动列表测试使用
     */
    public JavaRDD<T> javaRDDSource2() {
    	List<String> list = new ArrayList<>();
		list.add("a b");
		list.add("c d");
		list.add("e f");
		// Gives three two-word strings for testing; splitting them on a space yields six words.
		return (JavaRDD<T>) sc.parallelize(list);
    }
    
    /**
     * 打印列表内容
     * @param list
     */
    public void listPrint(List<T> list) {
		for (T t : list) {
			System.out.println(t);
		}
    }
    /**
     * 两个JavaRDD一集，保留重复数据
     * 两种类型相同和格式相同
     * @param javaRDDOne 
     * @param javaRDDTwo
     * @return JavaRDD
     */
    public  JavaRDD<T> javaRDDUnion(JavaRDD<T> javaRDDOne, JavaRDD<T>  javaRDDTwo) {
    	return javaRDDOne.union(javaRDDTwo);
    }
    /**
     * 遍历JavaRDD
     * @param javaRDD
     * @return
     */
    public List<T> javaRDDTraversal(JavaRDD<T> javaRDD) {
        // collect pulls every element into driver memory, so this only suits small RDDs.
        List<T> list = javaRDD.collect();// 将JavaRDD数据收集到list中
		// The flag is false after sparkInit and only becomes true through the two-argument
		// overload below.
		if (flag) { // 设置打印
			for (T line : list) {
				System.out.println(line);
			}
		}
		return list;
    }
    
    public List<T> javaRDDTraversal(JavaRDD<T> javaRDD, Boolean isPrint) {
    	 // The flag stays set after this call returns, so later one-argument traversals keep
    	 // printing until it is changed again.
    	 flag = isPrint;
         return javaRDDTraversal(javaRDD);
    }
    
    /**
     * 获取前面多少元素
     * @param javaRDD
     * @param beforeElement
     * @return
     */
    public List<T> javaRDDObtainElement(JavaRDD<T> javaRDD, Integer beforeElement) {
        return javaRDD.take(beforeElement);
    }
    
    /**
     *  Distinct去除重复数据
     * @param javaRDD
     * @return
     */
    public  JavaRDD<T> javaRDDDistinct(JavaRDD<T> javaRDD) {
    	return javaRDD.distinct();
    }
    
    /**
     *  Intersection实现交集
     * @param javaRDDOne
     * @param javaRDDTwo
     * @return
     */
    public  JavaRDD<T> javaRDDIntersection(JavaRDD<T> javaRDDOne, JavaRDD<T> javaRDDTwo) {
    	return javaRDDOne.intersection(javaRDDTwo);
    }
    
    /**
     *  subtract实现差集运算，以javaRDDOne为基准
     * @param javaRDDOne
     * @param javaRDDTwo
     * @return
     */
    public  JavaRDD<T> javaRDDSubtract(JavaRDD<T> javaRDDOne, JavaRDD<T> javaRDDTwo) {
    	return javaRDDOne.subtract(javaRDDTwo);
    }
    
    /**
     *  cartesian笛卡尔积运算 
     *  注意A与B的笛卡尔积不同于B与A的笛卡尔积
     * @param javaRDDOne
     * @param javaRDDTwo
     * @return JavaPairRDD key = javaRDDOne，value == javaRDDTwo
     */
    public  JavaPairRDD<T, T> javaRDDCartesian(JavaRDD<T> javaRDDOne, JavaRDD<T> javaRDDTwo) {
    	// The result holds one pair for each combination of elements, so RDDs of 3 and 2 elements
    	// give 6 pairs.
    	return javaRDDOne.cartesian(javaRDDTwo);
    }
    
    /**
     * 以MEMORY_ONLY级别缓存，persist(storageLevel)
     * @param javaRDD
     * @return
     */
    public JavaRDD<T> javaRDDPersist(JavaRDD<T> javaRDD) {
    	// With MEMORY_ONLY, partitions that do not fit in memory are recomputed when needed rather
    	// than written to disk.
    	return javaRDD.persist(StorageLevel.MEMORY_ONLY()); // persist
    }

    /**
     * unpersist清除缓存
     * @param javaRDD
     * @return JavaRDD
     */
    public JavaRDD<T> javaRDDUnpersist(JavaRDD<T> javaRDD) {
    	return javaRDD.unpersist();
    }

}
