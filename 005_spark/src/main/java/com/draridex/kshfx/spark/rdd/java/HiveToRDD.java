package com.draridex.kshfx.spark.rdd.java;

/**
 * <p>Title: HiveToRDD</p>  
 */
public class HiveToRDD {
}
