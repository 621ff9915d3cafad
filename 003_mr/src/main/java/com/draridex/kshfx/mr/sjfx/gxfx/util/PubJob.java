/*
 * Configures the two chained MapReduce jobs of a shared analysis, plus a single CSV export job.
 * pubJobInit takes jobLx "01" for the first pass, which emits ImmutableBytesWritable/Text map
 * output and writes text to an intermediate directory recorded in the conf under TMP_PATH_STR. It
 * takes "02" for the second pass, which reads that directory back as text input and writes to
 * another directory. pubCsvJobInit wires an HBase table scan into the user CSV mapper and reducer.
 * Output directories come from outPutPath or outCsvPutPath, which append a new UUID on each call
 * for known types.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.util;

import com.draridex.framework.util.uuid.UUIDCreate;
import com.draridex.kshfx.mr.sjfx.gxfx.csv.user.UserNodeCsvMapper;
import com.draridex.kshfx.mr.sjfx.gxfx.csv.user.UserNodeCsvReduce;
import com.draridex.kshfx.mr.util.MapreduceConfig;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.compress.BZip2Codec;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;

public class PubJob {
	
	public static Job pubJobInit(Job job,Configuration conf,String jobName,Log logger ,String sourceTable,String fxLx,String jobLx) 
			throws IOException,
			ClassNotFoundException {

		// Any jobLx other than "02" gets the "01" suffix, e.g. "GX" becomes "GX01". The later
		// branches act only on an exact "01" or "02", so another value gets a name but no reducer
		// count, input or output.
		if (jobLx.equals("02")) {
			jobName = jobName + "02";
		} else {
			jobName = jobName + "01";
		}
		job.setJobName(jobName);
		
		//获取jar包名称
		String jar = ( (JobConf) job.getConfiguration()).getJar();
		if (!"".equalsIgnoreCase(jar) && jar != null) {
			logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + "Jar Name is " 
					+ ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + jar);
		}

		// For "01" the scan gets the source table name, 1000 rows fetched per round trip, and
		// block caching turned off.
		Scan scan = new Scan();
		
		if (jobLx.equals("01")) {
			job.setNumReduceTasks(Integer.parseInt(MapreduceConfig.REDUCE1_TASKS_NUM));
			scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME, Bytes.toBytes(sourceTable));
			scan.setCaching(PubConf.HBASE_SCAN_CACHE);
			scan.setCacheBlocks(false);
			job.setMapOutputKeyClass(ImmutableBytesWritable.class);
			job.setMapOutputValueClass(Text.class);
		} else if (jobLx.equals("02")) {			
			job.setNumReduceTasks(Integer.parseInt(MapreduceConfig.REDUCE2_TASKS_NUM));
			// Reads the path that the "01" init stored, so the "01" init must run first on this
			// same Configuration object; a missing key leaves tmpPathStr null, and Path rejects
			// it.
			String tmpPathStr = conf.get(PubConf.TMP_PATH_STR);
			logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "JOB INPUT PATH " 
					+ ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + tmpPathStr);
			Path tmpPath = new Path(tmpPathStr);
			TextInputFormat.setInputPaths(job, new Path[] { tmpPath });
			job.setMapOutputKeyClass(Text.class);
			job.setMapOutputValueClass(Text.class);
		}

		if (jobLx.equals("01")) {
			String tmpPathStr;
			// With IS_RUN_FIRST "1" a fresh UUID directory is built; otherwise the fixed
			// HDFS_TMP_PATH is used, so every run writes to the same place.
			if(MapreduceConfig.IS_RUN_FIRST.equals("1")){
				tmpPathStr = outPutPath(fxLx,jobLx);
			}else{
				tmpPathStr = MapreduceConfig.HDFS_TMP_PATH;
			}
			logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "JOB OUTPUT PATH " 
					+ ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + tmpPathStr);
			// Stored so the later "02" init can read it as its input path.
			conf.set(PubConf.TMP_PATH_STR, tmpPathStr);
			Path tmpPath = new Path(tmpPathStr);
			job.setOutputFormatClass(TextOutputFormat.class);
			TextOutputFormat.setOutputPath(job, tmpPath);
		} else if (jobLx.equals("02")){
			Path outPath = new Path(outPutPath(fxLx,jobLx));
			TextOutputFormat.setOutputPath(job, outPath);
			logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "JOB OUT PATH " 
					+ ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + outPath);
		}
		
		// Compression is on only when IS_COMPRESS_OUTPUT is exactly "1"; the null check comes
		// first, so an unset value leaves output uncompressed.
		if(MapreduceConfig.IS_COMPRESS_OUTPUT != null && MapreduceConfig.IS_COMPRESS_OUTPUT.equals("1")){
			TextOutputFormat.setCompressOutput(job,true);
			TextOutputFormat.setOutputCompressorClass(job, BZip2Codec.class);
		}
		return job;
	}

	/**
	 * One-pass variant: scans sourceTable straight into UserNodeCsvMapper and UserNodeCsvReduce,
	 * with the reducer count from REDUCE1_TASKS_NUM.
	 */
	public static Job pubCsvJobInit(Job job,Configuration conf,String jobName,Log logger,String sourceTable,String fxLx) 
			throws IOException, ClassNotFoundException{
		
		job.setJobName(jobName);
		//获取jar包名称
		( (JobConf) job.getConfiguration()).getJar();
        Scan scan = new Scan();
		
		
		job.setNumReduceTasks(Integer.parseInt(MapreduceConfig.REDUCE1_TASKS_NUM));
		scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME, Bytes.toBytes(sourceTable));
		scan.setCaching(PubConf.HBASE_SCAN_CACHE);
		scan.setCacheBlocks(false);
		// Sets the table input format, the scan and the mapper with its
		// ImmutableBytesWritable/Text output types in one call.
		TableMapReduceUtil.initTableMapperJob(sourceTable, scan, UserNodeCsvMapper.class, ImmutableBytesWritable.class, Text.class, job);
		job.setReducerClass(UserNodeCsvReduce.class);
		job.setMapOutputKeyClass(ImmutableBytesWritable.class);
		job.setMapOutputValueClass(Text.class);
		
		// Also stored under TMP_PATH_STR, matching the first-pass convention.
		String tmpPathStr = outCsvPutPath(fxLx);
		logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + "JOB OUTPUT PATH "
				+ ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + tmpPathStr);
		conf.set(PubConf.TMP_PATH_STR, tmpPathStr);
		Path tmpPath = new Path(tmpPathStr);
		job.setOutputFormatClass(TextOutputFormat.class);
		TextOutputFormat.setOutputPath(job, tmpPath);
		
		if(MapreduceConfig.IS_COMPRESS_OUTPUT != null && MapreduceConfig.IS_COMPRESS_OUTPUT.equals("1")){
			TextOutputFormat.setCompressOutput(job, true);
			TextOutputFormat.setOutputCompressorClass(job, BZip2Codec.class);
		}
		return job;
		}
	
	/**为结果设置输出路径*/
	private static String outPutPath(String fxLx,String jobLx){
		// Example: fxLx "0402" with jobLx "02" gives /tmp/data/gxksh/thc/02/<uuid>. Type "0400",
		// any other type, or a jobLx besides "01"/"02" returns the bare base directory with no
		// UUID.
		String tmpTargetDir = "/tmp/data/gxksh";
		// 路径规范： universal parent name + fxlx + jobLx + UUID
		if (fxLx.equals("0401")) {// 旅馆入住
			if (jobLx.equals("01")) {
				tmpTargetDir = tmpTargetDir + "/lgtz/01/" + UUIDCreate.getUUIDString();
			} else if (jobLx.equals("02")) {
				tmpTargetDir = tmpTargetDir + "/lgtz/02/" + UUIDCreate.getUUIDString();
			}
		} else if (fxLx.equals("0402")) {// 同行车
			if (jobLx.equals("01")) {
				tmpTargetDir =tmpTargetDir + "/thc/01/" + UUIDCreate.getUUIDString();
			} else if (jobLx.equals("02")) {
				tmpTargetDir = tmpTargetDir + "/thc/02/" + UUIDCreate.getUUIDString();
			}
		} else if (fxLx.equals("0403")) {// 航空出行
			if (jobLx.equals("01")) {
				tmpTargetDir = tmpTargetDir + "/thb/01/" + UUIDCreate.getUUIDString();
			} else if (jobLx.equals("02")) {
				tmpTargetDir = tmpTargetDir + "/thb/02/" + UUIDCreate.getUUIDString();
			}
		}
		return tmpTargetDir;
	}
	
	/**
	 * Example: "0400" gives /tmp/data/gxksh/user/csv/<uuid>; an unknown type falls to default and
	 * returns the bare base directory.
	 */
	private static String outCsvPutPath(String fxLx) {
		String tmpTargetDir = "/tmp/data/gxksh";
		// 路径规范： universal parent name + fxlx + csv + UUID
		switch(fxLx){
		  case "0401":// 旅馆入住
			  tmpTargetDir = tmpTargetDir + "/hotel/csv/" + UUIDCreate.getUUIDString();
			  break;
		  case "0402":// 同行车
			  tmpTargetDir = tmpTargetDir + "/tarin/csv/" + UUIDCreate.getUUIDString();	
			  break;
		  case "0403":// 航空出行
		  	  tmpTargetDir = tmpTargetDir + "/flight/csv/" + UUIDCreate.getUUIDString();
		  	  break;
		  case "0400":// 用户共享数据
			  tmpTargetDir = tmpTargetDir + "/user/csv/" + UUIDCreate.getUUIDString();
			  break;
		  default :
			  break;
	        }
		return tmpTargetDir;
	}
}
