/*
 * Declares a reducer with no methods, so the inherited Reducer passes each key and value through
 * unchanged.
 */
package com.draridex.kshfx.mr.neo4j.incr.oracle;

import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

class OracleToNeo4jIncrReducer extends Reducer<ImmutableBytesWritable, Text, Text, Text> {
	
}
