/*
 * Runs one Hadoop MapReduce job that reads Oracle rows changed in a time window and processes them
 * with OracleToNeo4jIncrMapper, driven by a configuration row chosen by the import type given on
 * the command line. process calls confInit, jobInit and jobRun in that order, and they share state
 * through fields: confInit loads the configuration map that jobInit reads, and jobInit sets the
 * table and time fields that jobRun and updateIncrTime use. A per-import-type execution state
 * blocks overlapping runs: confInit checks it, jobRun sets it to 2, and process resets it to 1.
 */
package com.draridex.kshfx.mr.neo4j.incr.oracle;

import com.draridex.framework.util.date.DateUtil;
import com.draridex.framework.utils.Framework;
import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.local.LocalConfiguration;
import com.draridex.kshfx.mr.log.dao.MRLogDao;
import com.draridex.kshfx.mr.neo4j.incr.model.B_NEO4J_INCR_LOG;
import com.draridex.kshfx.mr.writable.OracleCommonWritable;
import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.db.DBConfiguration;
import org.apache.hadoop.mapreduce.lib.db.OracleDataDrivenDBInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.log4j.Logger;

public class OracleToNeo4jIncrDriver implements MRDriverable {

	private Logger logger=Logger.getLogger(OracleToNeo4jIncrDriver.class);
	private String impType;
	/**
	 * Row returned by getZlpzxx; it is null until confInit runs, and every later step reads its
	 * columns.
	 */
	private Map<String, Object> neo4jIncrZlxx;
	private String taskName;
	private String jarName;
	private int numReduceTasks;
	
	private String sourceTableFields;
	private String sourceTable;
	private String incrFields;//增量时间字段
	private String maxIncrTimeSql;//用于更新本次抽取时间
	/**
	 * Formatted maximum of the increment column over the whole source table, computed in jobInit
	 * and passed on by updateIncrTime.
	 */
	private String maxGxsj;//最大时间作为更新时间
	private int stateType;//如果检测到当前拥头任务正在抽取中 则不允许抽数
	private String systemid;
	/**
	 * Created by addNeo4jIncrLog and changed again by updateNeo4jIncrLog, so the update targets
	 * the same record that was inserted.
	 */
	private B_NEO4J_INCR_LOG b_neo4J_incr_log;
	private int incrType;
	private MRLogDao mrLogDao;
	/**
	 * Copied from the job counters after completion; they stay 0 when the job has no ID.
	 */
	private int sourceCount=0;
	private int nodeCount=0;
	private int relsCount=0;
	private int lineskipCount;
	private String resultInfo;
	private int resultType;

	public OracleToNeo4jIncrDriver(String impType) {
		this.impType=impType;
	}

	@Override
	public void process() {
		// Starts false so that an exception before or during the job ends the process with exit
		// code 1.
		boolean jobSucceeded=false;
		try {
			Configuration conf=confInit();
			if(conf==null) {
				// System.exit halts the JVM without running the finally block, so a refused start
				// leaves the import type's execution state unchanged, while an exception in this
				// try still runs the finally and resets it to 1.
				System.exit(2);
				return;
			}
			Job job=jobInit(conf);
			if(job==null) {
				System.exit(2);
				return;
			}
			jobSucceeded=jobRun(job);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			//修改当前正在执行的拥头任务的状态为空闲状态
			Neo4jDBUtil.neo4jUpdateIncrExecuteState(1,impType);
		}
		// Exit code 0 only when waitForCompletion reported success.
		System.exit(jobSucceeded ? 0 : 1);
	}

	@Override
	public Configuration confInit() throws Exception {
		Configuration conf=HBaseConfiguration.create();
		// Speculative execution is off for both phases, so no task runs as a second concurrent
		// attempt.
		conf.setBoolean("mapreduce.map.speculative", false);
		conf.setBoolean("mapreduce.reduce.speculative", false);
    	conf.setInt("FLAGLENGTH", 2);
    	
    	//判断是否本地运行,如果是本地运行，同时设置参数
    	conf=LocalConfiguration.configurationIsLocal(conf);
    	
		neo4jIncrZlxx=getZlpzxx(impType);
		//0（变更资料信息状态），1（正常），2（抽取中）。
		stateType=((BigDecimal)neo4jIncrZlxx.get("RESULT_TYPE")).intValue();
		if(stateType==2){
			System.out.println("....................................");
			System.err.println("Error 正在抽取中，无法在继续抽取!!!");
			return null;
		}
		if(stateType==0){
			System.out.println("....................................");
			System.err.println("Error 抽取状态为0，无法执行抽取进程!!!");
			return null;
		}
		//1.全量  2.增量
		incrType=((BigDecimal)neo4jIncrZlxx.get("INCR_TYPE")).intValue();
		sourceTableFields=neo4jIncrZlxx.get("SOURCE_TABLE_FIELDS").toString();//oracle表字段
		// Both full and incremental runs read through the database input format.
		if(incrType==1 || incrType==2){
			// DataDrivenDBInputFormat takes the order-by column as its split column, so SYSTEMID
			// is the column whose range is divided among map tasks; for incrType values other than
			// 1 or 2 no database connection is configured.
			conf.set("mapreduce.jdbc.input.orderby", "SYSTEMID");
			String driver=neo4jIncrZlxx.get("DRIVER").toString();
			String dbUrl=neo4jIncrZlxx.get("DBURL").toString();
			String dbUser=neo4jIncrZlxx.get("DBUSER").toString();
			String dbPassword=neo4jIncrZlxx.get("DBPASSWORD").toString();
			DBConfiguration.configureDB(conf, driver, dbUrl, dbUser, dbPassword);
		}
		conf.set("IMP_TYPE", impType);//抽取类型ID
		conf.set("SOURCE_TABLE_FIELDS", sourceTableFields);//原表全部字段

		return conf;
	}


	@SuppressWarnings("deprecation")
	@Override
	public Job jobInit(Configuration conf) throws Exception{
		taskName=neo4jIncrZlxx.get("TASK_NAME").toString();
		jarName=neo4jIncrZlxx.get("JAR_NAME").toString();//jar包的名字
		Job job=Job.getInstance(conf, taskName);
		((JobConf) job.getConfiguration()).setJarByClass(OracleToNeo4jIncrMapper.class);
		String jar = ((JobConf) job.getConfiguration()).getJar();
		// The jar found by setJarByClass is empty or null when the class was not loaded from a jar
		// file, so the configured jar name is used; the literal comes first, so a null jar gives
		// false instead of an exception.
		if("".equalsIgnoreCase(jar) || jar == null){
			((JobConf) job.getConfiguration()).setJar(jarName);
		}else{
			logger.info("-------------Jar Name is "+jar);
		}
		numReduceTasks=((BigDecimal)neo4jIncrZlxx.get("NUM_REDUCE_TASKS")).intValue();
		job.setNumReduceTasks(numReduceTasks);

		sourceTable=neo4jIncrZlxx.get("SOURCE_TABLE").toString();//源表
		incrFields=neo4jIncrZlxx.get("INCR_FIELDS").toString();//增量拼接字段 gxsj
		//上次更新时间
		String incrEndTimeStr=DateUtil.dateFormatString((Timestamp)neo4jIncrZlxx.get("INCR_END_TIME"));
		
		// The maximum covers the whole table, not only the window, and is used only when
		// updateIncrTime runs.
		maxIncrTimeSql="select max("+incrFields+") as MAX_GXSJ from "+sourceTable ;
		maxGxsj=DateUtil.dateFormatString((Timestamp)Neo4jDBUtil.getMaxTime(maxIncrTimeSql).get("MAX_GXSJ"));
		
		//当前的时间
		String newTimeStr = DateUtil.nowDateFormatString();
		// Oracle to_date pattern: mm is month, mi is minutes, hh24 a 24-hour clock.
		String format="yyyy-mm-dd hh24:mi:ss";
		
		// Window bounds made available to tasks through the job configuration: the previous end
		// time from the configuration row and the current clock time.
		job.getConfiguration().set("INCR_START_TIME", incrEndTimeStr);//上次更新时间
		job.getConfiguration().set("INCR_END_TIME", newTimeStr);//当前时间
		
		//增量
		String selectSql="select "+sourceTableFields+" from "+sourceTable
				+" where "+incrFields+" between to_date('"+incrEndTimeStr+"', '"+format+"') and to_date('"+newTimeStr+"', '"+format+"') ";
		logger.info("------------------select sql------------------ ");
		logger.info(selectSql);
		logger.info("------------------select sql------------------ ");

		String maxminsql=neo4jIncrZlxx.get("MAXMINSQL").toString();
		// The input format replaces $CONDITIONS with each split's SYSTEMID range and runs
		// maxminsql to get the lowest and highest values those ranges are cut from.
		OracleDataDrivenDBInputFormat.setInput(job, OracleCommonWritable.class, selectSql+" and $CONDITIONS", maxminsql);
		job.setInputFormatClass(OracleDataDrivenDBInputFormat.class);

		job.setMapperClass(OracleToNeo4jIncrMapper.class);
		job.setMapOutputKeyClass(LongWritable.class);  //map输出的key类型
		job.setMapOutputValueClass(OracleCommonWritable.class);  //map输出的value类型

		// Temporary output path, cleared before each run
		Path tmpPath=new Path("/tmp/data/neo4j/incr");
		// FileOutputFormat refuses to start a job whose output directory already exists, so the
		// fixed path is deleted recursively first.
		FileSystem fSystem=FileSystem.get(conf);
		if(fSystem.exists(tmpPath)){
			fSystem.delete(tmpPath, true);
		}
		fSystem.close();
		FileOutputFormat.setOutputPath(job, tmpPath);
		return job;
	}

	@Override
	public boolean jobRun(Job job) throws Exception {
        boolean result=false;
        boolean insertNeo4jIncrLogIsSuccessful = true;//插入日志表是否成功
        
        //首先插入日志
        resultType=2;//抽取中
        // State 2 marks the import type as extracting, so confInit refuses any other run for it
        // until process resets the state.
        Neo4jDBUtil.neo4jUpdateIncrExecuteState(resultType,impType);

        //执行插入插入日志表
        insertNeo4jIncrLogIsSuccessful=addNeo4jIncrLog();

        // A failed log insert is only printed; the job runs regardless.
        System.out.println("插入日志成功 ："+(insertNeo4jIncrLogIsSuccessful?"是":"否"));
		// Blocks until the job ends, printing progress because verbose is true.
		result=job.waitForCompletion(true);
		if(job.getJobID()!=null){

			// Reads the framework's map-input-record counter by its old group name, plus three
			// counters defined by the mapper; each long value is narrowed to int.
			sourceCount=(int) job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS").getValue();
			nodeCount=(int) job.getCounters().findCounter(OracleToNeo4jIncrMapper.Counter.NODEOUTPUTCOUNT).getValue();
			relsCount=(int) job.getCounters().findCounter(OracleToNeo4jIncrMapper.Counter.RELSOUTPUTCOUNT).getValue();
			lineskipCount=(int) job.getCounters().findCounter(OracleToNeo4jIncrMapper.Counter.LINESKIP).getValue();

			System.out.println("------------------------------------------");
			System.out.println("任务名称："+job.getJobName());
			System.out.println("任务编号："+job.getJobID().toString());
			System.out.println("任务类型：gxksh Statistics");

			boolean jobIsSuccessful=false;//任务是否成功
			boolean updateIncrIsSuccessful=false;//是否更新时间成功
			boolean updateIncrLogIsSuccessful=false;//更新日志表是否成功

			try {
				
				jobIsSuccessful=job.isSuccessful();
				System.out.println("任务成功："+(jobIsSuccessful?"是":"否"));
				System.out.println("输入行数："+sourceCount);

				if(!jobIsSuccessful){
				  // Returning here skips both the log update and updateIncrTime, so the stored
				  // times stay as they were before this run.
				  return false;
				}

				System.out.println("输出NODE行数："+nodeCount);
				System.out.println("输出RELS行数："+relsCount);
				System.out.println("跳过行数："+lineskipCount);

				//更新日志表
				resultType=1;//更新 正常
				resultInfo="正常";
				updateIncrLogIsSuccessful = updateNeo4jIncrLog();
				System.out.println("更新抽取日志表成功："+(updateIncrLogIsSuccessful?"是":"否"));
			} catch (IOException e) {
				// State 0 and the exception message go into the log; updateIncrTime still runs
				// after this catch.
				resultType=0;
				resultInfo=e.getMessage();
				//更新日志表
				updateNeo4jIncrLog();
				e.printStackTrace();
			}

			// Reached after success or an IOException; the previous end time and maxGxsj are
			// printed and passed as the new start and end times.
			updateIncrIsSuccessful=updateIncrTime(impType);
			System.out.println("更新抽取时间是否成功："+(updateIncrIsSuccessful?"是":"否"));
			System.out.println("------------------------------------------");

		}
		return result;
	}

	/**
	 * Joins the task table with its Oracle job settings on TASK_NAME and returns the single row
	 * for the import type, bound as a VARCHAR parameter; every column the other methods cast or
	 * read comes from this row.
	 */
	public Map<String, Object> getZlpzxx(String impType){
		JdbcService jdbc=new Framework().jdbcService();
		return jdbc.queryForSingle(
				"select z.IMP_TYPE,\n" +
				"       z.TASK_NAME,\n" +
				"       z.INCR_TYPE,\n" +
				"       z.INCR_FIELDS,\n" +
				"       z.INCR_START_TIME,\n" +
				"       z.INCR_END_TIME,\n" +
				"       z.RESULT_TYPE,\n" +
				"       o.DRIVER,\n" +
				"       o.DBURL,\n" +
				"       o.DBUSER,\n" +
				"       o.DBPASSWORD,\n" +
				"       o.JAR_NAME,\n" +
				"       o.SOURCE_TABLE,\n" +
				"       o.SOURCE_TABLE_FIELDS,\n" +
				"       o.SELECTSQL,\n" +
				"       o.MAXMINSQL,\n" +
				"       o.NUM_REDUCE_TASKS,\n" +
				"       o.MAP_RETURN_CONDITION\n" +
				" from B_NEO4J_INCR_ZLXX z, B_NEO4j_INCR_ORACLE_MR o\n" +
				" where z.TASK_NAME = o.TASK_NAME\n" +
				"   and z.IMP_TYPE = ? ", new Object[]{impType},new int[]{Types.VARCHAR});
	}

	//更新当前拥头最后抽取时间
	public boolean updateIncrTime(String impType){
		// Uses the end time loaded at start, not the window end that jobInit set from the current
		// clock.
		String lastTimeEndTime=DateUtil.dateFormatString((Timestamp)neo4jIncrZlxx.get("INCR_END_TIME"));

		System.out.println("更新增量时间：开始时间： "+lastTimeEndTime);
		System.out.println("更新增量时间：结束时间： "+maxGxsj);

		return Neo4jDBUtil.neo4jUpdateIncrTime(lastTimeEndTime, maxGxsj,impType);
	}

	/**
	 * This must run before updateNeo4jIncrLog, which reuses the log object and the DAO created
	 * here.
	 */
	public boolean addNeo4jIncrLog(){
		// jobRun calls this after jobInit, so taskName and sourceTable are already set; resultType
		// is 2 at that point.
		b_neo4J_incr_log=new B_NEO4J_INCR_LOG();
		mrLogDao=new MRLogDao();
		systemid=b_neo4J_incr_log.getSYSTEMID();
		b_neo4J_incr_log.setIMP_TYPE(impType);
		b_neo4J_incr_log.setTASK_NAME(taskName);
		b_neo4J_incr_log.setINCR_TYPE(incrType);
		b_neo4J_incr_log.setSOURCE_TABLE(sourceTable);
		b_neo4J_incr_log.setRESULT_TYPE(resultType);
		b_neo4J_incr_log.setRARGET_IP(Neo4jPropertiesConfig.NEO4J_KSHFX_IP);

		return mrLogDao.add(b_neo4J_incr_log);
	}

	public boolean updateNeo4jIncrLog(){
		// Copies the counters and outcome left by jobRun; lineskipCount is printed by jobRun but
		// not written to the log record.
		b_neo4J_incr_log.setSOURCE_COUNT(sourceCount);
		b_neo4J_incr_log.setNODE_TOTAL(nodeCount);
		b_neo4J_incr_log.setRELS_COUNT(relsCount);
		b_neo4J_incr_log.setRESULT_TYPE(resultType);
		b_neo4J_incr_log.setRESULT_INFO(resultInfo);
		return mrLogDao.update(b_neo4J_incr_log);
	}

	public static void main(String args[]){
		// With no argument or a blank import type the process exits with code 2 before any
		// configuration is read.
		if(args==null || args.length<1){
			System.err.println("Error!not enough args!");
			System.exit(2);
		}
		//mr启动程序传参
		String impType=args[0];//抽取zl拥头类型ID
		if("".equalsIgnoreCase(impType.trim())) System.exit(2);

		OracleToNeo4jIncrDriver oracleToNeo4jIncrDriver=new OracleToNeo4jIncrDriver(impType);
		try {
			oracleToNeo4jIncrDriver.process();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
