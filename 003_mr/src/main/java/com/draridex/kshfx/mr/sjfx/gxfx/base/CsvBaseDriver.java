/*
 * Runs a single CSV-export MapReduce job for one analysis type code. main builds the driver from
 * args[0], which picks a task name; process asks PubConf for the CSV configuration and, when one
 * is returned, jobInit has PubJob set up the job, waits for it, and prints its counters.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.base;

import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.sjfx.gxfx.csv.user.UserNodeCsvMapper;
import com.draridex.kshfx.mr.sjfx.gxfx.util.PubConf;
import com.draridex.kshfx.mr.sjfx.gxfx.util.PubJob;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.mapreduce.Job;

public class CsvBaseDriver implements MRDriverable{
	private static Log logger = LogFactory.getLog(CsvBaseDriver.class);
	/**
	 * Static, so every instance shares these; the last constructor call with a code sets them for
	 * all.
	 */
	public static String gxfxLx;
	public static String taskName;
	public CsvBaseDriver() {}
	public CsvBaseDriver( String gxfxLx ) {
		this.gxfxLx = gxfxLx;
		this.taskName = getTaskNameByGxfxLx(gxfxLx);
	}

	/**
	 * Exceptions are printed and exit with status 1.
	 */
	public static void main(String[] args) throws Exception {
		try {
			new CsvBaseDriver(args[0]).process();
		}catch( Exception e ) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	@Override
	public void process() throws Exception {
		// 配置对象初始化
		Configuration conf = this.confInit();
		// A disabled analysis type (null conf) starts no job.
		if (conf == null) {
			return;
		}
		// 任务初始化
		this.jobInit(conf);
	}
	public Configuration confInit() throws Exception {
		Configuration conf = HBaseConfiguration.create();
		conf = PubConf.confCsvInitPub(conf, this.gxfxLx);
		return conf;
	}
	/**
	 * Unlike BaseDriver, this always runs the job and blocks until it ends.
	 */
	public Job jobInit(Configuration conf) throws Exception {
		Job job = Job.getInstance(conf);
		String sourceTable = conf.get("GXFX_ZY_YWMC");
		job = PubJob.pubCsvJobInit( job,  conf, taskName, logger, sourceTable,  gxfxLx );
		int jobresult = job.waitForCompletion(true) ? 0 : 1;
		if( jobresult == 0 ) {
			logger.info("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<MR 执行完成 ！！！");
		}
		if(job.getJobID()!=null){
			System.out.println("------------------------------------------");
			System.out.println("任务名称："+job.getJobName());
			System.out.println("任务编号："+job.getJobID().toString());
			System.out.println("任务类型：gxksh Statistics");
			System.out.println("任务成功："+(job.isSuccessful()?"是":"否"));
			System.out.println("输入行数："+job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS").getValue());
			// Output and skip counts are read from UserNodeCsvMapper.Counter, the enum that mapper
			// increments; a mapper counting under another enum shows zero here.
			System.out.println("输出行数："+job.getCounters().findCounter(UserNodeCsvMapper.Counter.OUTPUTCOUNT).getValue());
			System.out.println("跳过行数："+job.getCounters().findCounter(UserNodeCsvMapper.Counter.LINESKIP).getValue());
			System.out.println("------------------------------------------");
		}
		return job;
	}
	
	public boolean jobRun(Job job) throws Exception {
		return false;
	}
	/**
	 * Maps "0400" through "0403" to fixed task names; any other code, e.g. "0500", gives
	 * "gxksh_cvs", and null throws from the String switch.
	 */
	private static String getTaskNameByGxfxLx(String gxfxLx) {
		switch (gxfxLx) {
		case "0400":
			return "gxksh_user_csv";
		case "0401":
			return "gxksh_hotel_csv";
		case "0402":
			return "gxksh_tarin_csv";
		case "0403":
			return "gxksh_flight_csv";
		default:
			return "gxksh_cvs";
		}
	}
	
}
