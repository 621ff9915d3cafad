/*
 * Base type fixing reducer input to the mappers' byte key and Text value, and output to Text
 * pairs.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.base;

import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public abstract class BaseReduce extends Reducer<ImmutableBytesWritable, Text, Text, Text> {

	
	
}
