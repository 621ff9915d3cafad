/*
 * Computes the mean of an integer RDD in a single aggregate pass. Each partition folds its values
 * into a running total and count, the partial results are merged, and the division happens only
 * once at the end.
 */
package com.draridex.kshfx.spark.rdd.java;

import java.io.Serializable;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function2;

/**
 * <p>Title: AvgCount</p>  
 */
class AvgCount implements Serializable{
	private int total;
	private int num;
	
	private AvgCount(int total, int num) {
		this.total=total;
		this.num=num;
	}
	
	private double avg(){
		return (double)total/num;
	}
	
	private static Function2<AvgCount, Integer, AvgCount> addAndCount = new Function2<AvgCount, Integer, AvgCount>() {
		private static final long serialVersionUID = 1L;
		@Override
		public AvgCount call(AvgCount v1, Integer v2) throws Exception {
			v1.total += v2.intValue();
			v1.num += 1;
			return v1;
		}
	};
	private static Function2<AvgCount, AvgCount, AvgCount> combine = new Function2<AvgCount, AvgCount, AvgCount>() {
		private static final long serialVersionUID = 1L;
		@Override
		public AvgCount call(AvgCount v1, AvgCount v2) throws Exception {
			v1.total += v2.total;
			v1.num += v2.num;
			return v1;
		}
	};
	
	static double getAvgCount(JavaRDD<Integer> javaRDD) {
		AvgCount initial = new AvgCount(0, 0);
		// aggregate applies addAndCount to the values inside each partition and then combine
		// across partitions, so both functions mutate and return their first argument. For
		// example, the values 2, 4 and 9 give total 15 and num 3, so avg returns 5.0. An empty RDD
		// leaves num at 0, and the double division then gives NaN.
		AvgCount avgCount = javaRDD.aggregate(initial, addAndCount, combine);
		return avgCount.avg();
	}
	
}
