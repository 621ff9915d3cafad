/*
 * Runs a relationship-analysis MapReduce over an HBase source in one or two stages. process builds
 * an HBase-backed Configuration through PubConf for the analysis type, then jobInit has PubJob set
 * up the first job, runs it when MapreduceConfig.IS_RUN_FIRST is "1", and prints its counters.
 * When that stage did not fail and MapreduceConfig.MODEL_TYPE is "001", initJob2 sets up and runs
 * a second job from the same configuration and source table.
 */
package com.draridex.kshfx.mr.sjfx.gxfx.base;

import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.sjfx.gxfx.util.PubConf;
import com.draridex.kshfx.mr.sjfx.gxfx.util.PubJob;
import com.draridex.kshfx.mr.util.MapreduceConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.mapreduce.Job;

public class BaseDriver<T> implements MRDriverable{

	/**
	 * Taken from the subclass's type argument so job logging is named after the concrete driver;
	 * stays null when the runtime class does not extend a parameterized BaseDriver.
	 */
	private Class<T> driverClass;
	private static Log logger = LogFactory.getLog(BaseDriver.class);
	private String sourceTable;
	private String GXFX_LX;
	private String taskName;
	public BaseDriver(String taskName, String GXFX_LX) {
		super();
		this.taskName = taskName;
		this.GXFX_LX = GXFX_LX;
		this.driverClass = null;
		// For a subclass declared as extends BaseDriver<X>, the generic superclass is
		// parameterized and its first argument X becomes driverClass.
		Class<?> clazz = getClass();
	    Type type = clazz.getGenericSuperclass();
	    if (type instanceof ParameterizedType) {
	      Type[] typeArguments = ((ParameterizedType)type).getActualTypeArguments();
	      this.driverClass = (Class)typeArguments[0];
	    }
	}
	
	/**
	 * Used by main, with the task name derived from the type code. Built directly, getClass() is
	 * BaseDriver itself, whose superclass Object is not parameterized, so driverClass stays null.
	 */
	private BaseDriver(String GXFX_LX) {
		super();
		this.taskName = getTaskNameByGxfxLx(GXFX_LX);
				
		this.GXFX_LX = GXFX_LX;
		this.driverClass = null;
		Class<?> clazz = getClass();
	    Type type = clazz.getGenericSuperclass();
	    if (type instanceof ParameterizedType) {
	      Type[] typeArguments = ((ParameterizedType)type).getActualTypeArguments();
	      this.driverClass = (Class)typeArguments[0];
	    }
	}
	
	protected BaseDriver() {
	}

	public void process() throws Exception {
		// 配置对象初始化
		Configuration conf = this.confInit();
		// 任务初始化 
		this.jobInit(conf);
	}
	
	public Configuration confInit() throws Exception {
		Configuration conf = HBaseConfiguration.create();
		conf = PubConf.confInitPub(conf, GXFX_LX);
		return conf;
	}

	public Job jobInit(Configuration conf) throws Exception {
		Log logger = LogFactory.getLog(BaseDriver.class);
		if (driverClass != null) {
			logger = LogFactory.getLog(driverClass);
		}
		Job job = Job.getInstance(conf);
		
		// Kept in a field because initJob2 passes the same source table to its job, so initJob2
		// relies on jobInit having run first.
		sourceTable = conf.get("GXFX_ZY_YWMC");
		job = PubJob.pubJobInit( job,  conf, taskName, logger, sourceTable, GXFX_LX, "01");
		int jobresult = 0;
		// When IS_RUN_FIRST is not "1" the job is only set up, jobresult stays 0, and the second
		// stage may still start.
		if( MapreduceConfig.IS_RUN_FIRST.equals("1")) {
			jobresult = job.waitForCompletion(true) ? 0 : 1;
		}
		// A job that was never submitted has no ID, so the summary prints only after
		// waitForCompletion ran.
		if(job.getJobID()!=null){
			System.out.println("------------------------------------------");
			System.out.println("任务名称："+job.getJobName());
			System.out.println("任务编号："+job.getJobID().toString());
			System.out.println("任务类型：gxksh Statistics");
			System.out.println("任务成功："+(job.isSuccessful()?"是":"否"));
			System.out.println("输入行数："+job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS").getValue());
			System.out.println("输出行数："+job.getCounters().findCounter(BaseMapper.Counter.OUTPUTCOUNT).getValue());
			System.out.println("跳过行数："+job.getCounters().findCounter(BaseMapper.Counter.LINESKIP).getValue());
			System.out.println("------------------------------------------");
		}
		
		if( jobresult == 0 ) {
			if( MapreduceConfig.MODEL_TYPE.equals("001")) {
					this.initJob2(conf);
			}
		}
		
		return job;
	}
	@Override
	public boolean jobRun(Job job) throws Exception {
		return false;
	}

	private void initJob2(Configuration conf) throws Exception {
		
		if (driverClass != null) {
			// Rebinds the shared static logger, not a local one, before it is handed to PubJob.
			logger = LogFactory.getLog(driverClass);
		}
		 Job job = Job.getInstance(conf);
		 job = PubJob.pubJobInit( job,  conf, taskName, logger, sourceTable, GXFX_LX, "02");
		 job.waitForCompletion(true);
		 
		 // The directory named by TMP_PATH_STR is deleted recursively only when IS_RUN_FIRST is
		 // "1"; the summary below prints whenever that directory existed, deleted or not.
		 FileSystem fSystem = FileSystem.get(conf);
		 String tmpPathStr = conf.get("TMP_PATH_STR");
		 Path tmpPath = new Path(tmpPathStr);
		 if( fSystem.exists(tmpPath) ) {
			 if( MapreduceConfig.IS_RUN_FIRST.equals("1")) {
				 fSystem.delete(tmpPath, true );
			 }
			System.out.println("------------------------------------------");
			System.out.println("任务名称："+job.getJobName());
			System.out.println("任务编号："+job.getJobID().toString());
			System.out.println("任务类型：gxksh Statistics");
			System.out.println("任务成功："+(job.isSuccessful()?"是":"否"));
			System.out.println("输入行数："+job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS").getValue());
			System.out.println("输出行数："+job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_OUTPUT_RECORDS").getValue());
		 }
	}

	/**
	 * Unknown codes fall to the default, e.g. "0402" gives "gxksh_thc" while "0500" gives
	 * "gxksh_gxfx"; a null code throws NullPointerException from the String switch.
	 */
	private static String getTaskNameByGxfxLx(String gxfxLx) {
		switch (gxfxLx) {
		case "0401":
			return "gxksh_lgtz";
		case "0402":
			return "gxksh_thc";
		case "0403":
			return "gxksh_thb";
		default:
			return "gxksh_gxfx";
		}
	}
	public static void main(String[] args) throws Exception {
		new BaseDriver<>(args[0]).process();
	
	}

}
