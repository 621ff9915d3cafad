/*
 * Common base for mappers that read HBase rows and emit a byte key with a Text value; it declares
 * the counters drivers read and three per-row hooks that return false unless overridden.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.base;

import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public abstract class BaseMapper extends TableMapper<ImmutableBytesWritable, Text> {
	public enum Counter {
		OUTPUTCOUNT, //输出行数
		LINESKIP //跳过行数
		};
		
public boolean getGxfxZdValueByte( Result line , Mapper.Context context) {
  return false;
 }
 
 public boolean getGxfxZdValueStr( Mapper.Context context) {
  return false;
 }
 
 public boolean dateFormat( Mapper.Context context) { 
  return false;
 }
		
}
