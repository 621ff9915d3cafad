/*
 * Runs a Hadoop MapReduce job that scans an HBase table and writes text files, with every job
 * parameter loaded from one database row chosen by the import type given as the first program
 * argument. main builds the driver, which stores that type in a static field. process then calls
 * confInit, which runs the query, copies each column into the Configuration and sets the
 * speculative-execution flags. It then calls jobInit, which resolves the jar, lets jobConf wire
 * the scan, mapper, reducer and output path, waits for completion and prints counters. The type
 * also reaches the mapper through the IMP_TYPE configuration key.
 */
package com.draridex.kshfx.mr.neo4j.fulldose;

import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.local.LocalConfiguration;
import com.draridex.kshfx.mr.sjfx.gxfx.csv.user.UserNodeCsvMapper;
import com.draridex.kshfx.mr.util.MapreduceConfig;

import java.io.IOException;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.compress.BZip2Codec;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;

/**
 * 批量写入
 */
public class BatchImportBaseDriver implements MRDriverable {

	private static Log logger = LogFactory.getLog(BatchImportBaseDriver.class);

	/**
	 * Written only by the constructor and read by confInit, so a driver must be constructed before
	 * confInit runs.
	 */
	private static String impType;

	/**
	 * Configuration key the mapper reads to load its own column settings for the same import type.
	 */
	public static String IMP_TYPE = "IMP_TYPE";

	/**
	 * Created when the class loads; confInitPzxx uses it to read the job settings.
	 */
	private static JdbcService jdbc = new Framework().jdbcService();

	/**
	 * Each of these constants is both a column name in the query result and the Configuration key
	 * that column's value is copied to.
	 */
	private static final String JAR_NAME = "JAR_NAME";

	private static final String TASK_NAME = "TASK_NAME";

	private static final String SOURCE_TABLE = "SOURCE_TABLE";

	/**
	 * Public because the mapper reads the column family under this key.
	 */
	public static final String SOURCE_TABLE_FAMILY = "SOURCE_TABLE_FAMILY";

	private static final String SCAN_CACHE = "SCAN_CACHE";

	private static final String SCAN_BATCH = "SCAN_BATCH";

	private static final String OUTPUT_DIR = "OUTPUT_DIR";

	private static final String NUM_REDUCE_TASKS = "NUM_REDUCE_TASKS";

	private static final String IS_MR_OUTPUT_COMPRESS = "IS_MR_OUTPUT_COMPRESS";

	private static final String MR_OUTPUT_COMPRESS_TYPE = "MR_OUTPUT_COMPRESS_TYPE";

	private static final String SCAN_CACHEBLOCKS = "SCAN_CACHEBLOCKS";
	
	/**
	 * Unlike the others, the key string differs from the constant name; the query result must
	 * contain a column named MAP_SPECULATIVE_EXECUTION.
	 */
	private static final String SCAN_MAP_SPECULATIVE_EXECUTION="MAP_SPECULATIVE_EXECUTION";

	/**
	 * Private, so only main creates a driver.
	 */
	private BatchImportBaseDriver(String impType) {
		BatchImportBaseDriver.impType = impType;
	}

	@Override
	public void process() throws Exception {
		Configuration conf = confInit();
		if (conf == null) {
			System.exit(2);
		}
		// A failed job exits with status 1.
		if (!jobInit(conf).isSuccessful()) {
			System.exit(1);
		}
	}

	@Override
	public Configuration confInit() throws Exception {
		Configuration conf = HBaseConfiguration.create();
		conf = confInitByBatchImport(conf, impType);
		conf.set(IMP_TYPE, impType);
		return conf;
	}

	@Override
	public Job jobInit(Configuration conf) throws Exception {
		// The job name comes from TASK_NAME; jobConf sets the same name again.
		Job job = Job.getInstance(conf,conf.get(TASK_NAME)); // 作业名

		((JobConf)job.getConfiguration()).setJarByClass(
				BatchImportBaseDriver.class);

		// setJarByClass leaves the jar unset when the class is not loaded from a jar, and in that
		// case the configured JAR_NAME is used.
		String jar = ((JobConf)job.getConfiguration()).getJar();
		// equalsIgnoreCase returns false for null, so a null jar still reaches the second test.
		if ("".equalsIgnoreCase(jar) || jar == null) {
			((JobConf)job.getConfiguration()).setJar(conf.get(JAR_NAME));
		} else {
			logger.info("-----------------------------------------------------------------------------");
			logger.info("-------------Jar Name is "+ jar);
			logger.info("-----------------------------------------------------------------------------");
		}
		job = jobConf(job);

		// Blocks until the job ends and prints progress; the 0/1 result only controls the log
		// line.
		int jobResult = job.waitForCompletion(true) ? 0 : 1;
		if (jobResult == 0) {
			logger.info("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<MR 执行完成 ！！！");
		}

		// The summary is printed whether or not the job succeeded.
		if (job.getJobID() != null) {
			System.out.println("------------------------------------------");
			System.out.println("任务名称：" + job.getJobName());
			System.out.println("任务编号：" + job.getJobID().toString());
			System.out.println("任务类型：gxksh Statistics");
			System.out.println("任务成功：" + (job.isSuccessful() ? "是" : "否"));

			// Counters are looked up by the legacy group name string; the output line counts map
			// output records, not reducer output.
			System.out.println("输入行数：" + job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS")
							.getValue());
			System.out.println("输出行数：" + job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_OUTPUT_RECORDS")
							.getValue());
			// Counts only skips recorded under UserNodeCsvMapper.Counter. Skips that dateFormat
			// records under BatchImportMapper.Counter are not included.
			System.out.println("跳过行数：" + job.getCounters().findCounter(UserNodeCsvMapper.Counter.LINESKIP).getValue());

			System.out.println("------------------------------------------");
		}
		return job;
	}
	
	@Override
	public boolean jobRun(Job job) throws Exception {
		// Returns false unconditionally; process does not call it.
		return false;
	}


	private Configuration confInitByBatchImport(Configuration conf,
                                                String impType) throws IOException {

		// Database values must be loaded first because the mapper speculation flag below reads one
		// of them.
		conf = confInitPzxx(conf, impType);

		// 是否开启reducehe投机执行
		conf.setBoolean(MapreduceConfig.MAPREDUCE_REDUCE_SPECULATIVE_CODE,
				MapreduceConfig.MAPREDUCE_REDUCE_SPECULATIVE);
		// 判断标志位长度
		conf.setInt("FLAGLENGTH", 2);

		//是否开启mapper投机执行
		conf.setBoolean("mapred.map.tasks.speculative.execution",
				conf.get(SCAN_MAP_SPECULATIVE_EXECUTION).equals("1"));


		// Applied last so it sees every setting made above.
		conf = LocalConfiguration.configurationIsLocal(conf);
		return conf;
	}

	private Configuration confInitPzxx(Configuration conf, String impType) {
		// One VARCHAR parameter selects the config row, joining the two tables on systemid =
		// type_id and keeping only rows where SCBZ is 0 in both.
		Map<String, Object> mrpzMap = jdbc
				.queryForSingle(
						" select t.* from B_BIMP_PZXXB p, B_BIMP_MR_HBASE t where p.type = ? and p.systemid = t.type_id and p.SCBZ = 0 and t.SCBZ = 0 ",
						new Object[] { impType }, new int[] { Types.VARCHAR });
		// A null column value makes toString throw, which ends the run through main's catch with
		// exit status 1.
		conf.set(JAR_NAME, mrpzMap.get(JAR_NAME).toString());
		conf.set(TASK_NAME, mrpzMap.get(TASK_NAME).toString());
		conf.set(SOURCE_TABLE, mrpzMap.get(SOURCE_TABLE).toString());
		conf.set(SOURCE_TABLE_FAMILY, mrpzMap.get(SOURCE_TABLE_FAMILY).toString());
		conf.set(SCAN_CACHE, mrpzMap.get(SCAN_CACHE).toString());
		conf.set(SCAN_BATCH, mrpzMap.get(SCAN_BATCH).toString());
		conf.set(OUTPUT_DIR, mrpzMap.get(OUTPUT_DIR).toString());
		conf.set(NUM_REDUCE_TASKS, mrpzMap.get(NUM_REDUCE_TASKS).toString());
		conf.set(IS_MR_OUTPUT_COMPRESS, mrpzMap.get(IS_MR_OUTPUT_COMPRESS)
				.toString());
		conf.set(MR_OUTPUT_COMPRESS_TYPE, mrpzMap.get(MR_OUTPUT_COMPRESS_TYPE)
				.toString());
		conf.set(SCAN_CACHEBLOCKS, mrpzMap.get(SCAN_CACHEBLOCKS).toString());
		conf.set(SCAN_MAP_SPECULATIVE_EXECUTION, mrpzMap.get(SCAN_MAP_SPECULATIVE_EXECUTION).toString());
		return conf;
	}

	private Job jobConf(Job job) throws IOException, ClassNotFoundException {
		// 1、初始化配置
		Configuration conf = job.getConfiguration();
		job.setJobName(conf.get(TASK_NAME)); // 作业名

		String jarName = conf.get(JAR_NAME);
		logger.info("---------------------------- Jar ----------------------------");
		logger.info("jarName "+ jarName);
		logger.info("--------------------------------------------------------");
		// 2、初始化mr
		Scan scan = new Scan();

		// A non-numeric NUM_REDUCE_TASKS throws NumberFormatException here.
		job.setNumReduceTasks(Integer.parseInt(conf.get(NUM_REDUCE_TASKS)));

		String sourceTable = conf.get(SOURCE_TABLE);

		scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME,
				sourceTable.getBytes());
		// Rows fetched per scanner round trip; SCAN_CACHEBLOCKS turns block caching on only when
		// it is exactly "1".
		scan.setCaching(Integer.parseInt(conf.get(SCAN_CACHE)));
		scan.setCacheBlocks(conf.get(SCAN_CACHEBLOCKS).equals("1"));

		// Sets the table input format and the mapper with its output types over the given scan.
		TableMapReduceUtil.initTableMapperJob(sourceTable, scan,
				BatchImportMapper.class, ImmutableBytesWritable.class,
				Text.class, job);

		job.setMapperClass(BatchImportMapper.class);
		job.setReducerClass(BatchImportReduce.class);
		
		job.setMapOutputKeyClass(ImmutableBytesWritable.class);
		job.setMapOutputValueClass(Text.class);

		String tmpPathStr = conf.get(OUTPUT_DIR);
		logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>JOB OUTPUT PATH >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + tmpPathStr);
		Path tmpPath = new Path(tmpPathStr);
		FileSystem fSystem = FileSystem.get(conf);
		// An existing output directory is deleted recursively before the run, because the job
		// fails on an existing output path; its previous contents are lost.
		if (fSystem.exists(tmpPath)) {
			fSystem.delete(tmpPath, true);
		}

		job.setOutputFormatClass(TextOutputFormat.class);
		TextOutputFormat.setOutputPath(job, tmpPath);
		// Compression is decided by MapreduceConfig.IS_COMPRESS_OUTPUT, not by the
		// IS_MR_OUTPUT_COMPRESS value loaded from the database; only "1" enables BZip2 output.
		if (MapreduceConfig.IS_COMPRESS_OUTPUT != null
				&& MapreduceConfig.IS_COMPRESS_OUTPUT.equals("1")) {
			TextOutputFormat.setCompressOutput(job, true);
			TextOutputFormat.setOutputCompressorClass(job, BZip2Codec.class);
		}

		return job;
	}
	
	/**
	 * args[0] is the import type. Exceptions, including a missing argument, are printed and exit
	 * with status 1.
	 */
	public static void main(String[] args) throws Exception {
		try {
			BatchImportBaseDriver driver = new BatchImportBaseDriver(
					args[0]);
			driver.process();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

}
