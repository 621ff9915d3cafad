/*
 * Static helpers for data loading. dataFormat normalises a field value according to a type code,
 * optionally gated by a time flag. loadHFileInHbase bulk-loads the HFiles written by a finished
 * MapReduce job into a table.
 */
package com.draridex.kshfx.hbase.util;

import com.draridex.framework.util.StringUtil;
import com.draridex.framework.util.date.DateUtil;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.mapreduce.LoadIncrementalHFiles;
import org.apache.hadoop.mapreduce.Job;

public class HMRUtil {
	
	/**
	 * Type "1" keeps the first 14 characters of StringUtil.removeStringNoNumber's result. A
	 * shorter result makes substring throw, which returns null. Type "0" formats through DateUtil;
	 * only a NumberFormatException is turned into null. Any other type code returns the value
	 * unchanged.
	 */
	public static String  dataFormat(String dataVal,String dataType){
		if(dataType.equals("1")){
			try {
				dataVal = StringUtil.removeStringNoNumber(dataVal).substring(0, 14).trim();
			} catch (Exception e) {
				return null;
			}
		}else if(dataType.equals("0")){
			try {
				dataVal = DateUtil.formatTimeFullByLongString(dataVal).trim();
			} catch (NumberFormatException e) {
				return null;
			} 
		}
		
		return dataVal;
	}
    
	public static String dataFormat(String dataVal,String dataTime,String dataType){
		// A time flag of "0" skips formatting entirely.
		if(dataTime.equals("0")){
			return dataVal;
		}else{
			return dataFormat(dataVal, dataType);
		}
	}
	
	/**
	 * 加载生成的 tmpTargetDir 中的 HFile 到hbase中。
	 * @param job
	 * @param conf
	 * @param tmpTargetDir
	 * @param hTable
	 * @throws Exception
	 */
	public static void loadHFileInHbase(Job job,Configuration conf,String tmpTargetDir,HTable hTable) throws Exception{
		// Nothing is loaded and no error is raised when the job did not succeed. Otherwise
		// doBulkLoad moves the HFiles under tmpTargetDir into the table's regions.
		if(job.isSuccessful()){
			LoadIncrementalHFiles loader = new LoadIncrementalHFiles(conf);
			loader.doBulkLoad(new Path(tmpTargetDir), hTable);
		}
	}

}
