/*
 * Reads an HBase source table with a MapReduce job, turns its rows into Puts with BigwidTabMapper,
 * sorts them with PutSortReducer into HFiles under a temporary directory, and bulk-loads those
 * HFiles into a target table. Task settings come from Neo4jDBUtil.getTask, keyed by type and task
 * name. confInit copies the mapper-facing settings into the Configuration, and jobInit reads the
 * job-level settings and builds the job. process calls confInit, jobInit, jobRun and then the bulk
 * load in that order, and the bulk load reads the temp path and the HTable that jobInit stored in
 * fields. A failed step ends the JVM with status 1, and bad arguments in main end it with status
 * 2.
 */
package com.draridex.kshfx.mr.bigwidtab.driver;

import com.draridex.kshfx.hbase.util.HBaseUtil;
import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.bigwidtab.map.BigwidTabMapper;
import com.draridex.kshfx.mr.local.LocalConfiguration;
import com.draridex.kshfx.mr.sjfx.gxfx.csv.user.UserNodeCsvMapper;
import com.draridex.kshfx.mr.util.MRUtil;
import com.draridex.kshfx.neo4j.jdbc.Neo4jDBUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.HFileOutputFormat2;
import org.apache.hadoop.hbase.mapreduce.PutSortReducer;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigwidTabDriver implements MRDriverable {
    private Logger logger = LoggerFactory.getLogger(BigwidTabDriver.class);
    /** 任务类型 **/
    private String bigwidType;
    /** 子任务名称 **/
    private String taskName;
    /** HTABLE **/
    private HTable hTable;
    /** hfile路径 **/
    private String hFilePath;

    /**
     * Only main creates instances. The two values key the task lookup in confInit and jobInit, and
     * they also reach the mappers through the Configuration.
     */
    private BigwidTabDriver(String bigwidType, String taskName) {
        this.bigwidType = bigwidType;
        this.taskName = taskName;
    }

    @Override
    public void process() {
        Configuration conf = null;
        // An exception here is only printed and conf stays null. jobInit then throws on its first
        // conf call, which is caught below, so job stays null and process exits 1.
        try {
            conf = confInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Job job = null;
        try {
            job = jobInit(conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean flag = false;
        // A null job means setup failed, so jobRun is skipped and flag stays false.
        if (job != null) {
            flag = jobRun(job);
        }
        if (flag) {
            // hFilePath and hTable are assigned only inside jobInit, so the bulk load depends on
            // jobInit having run to the end. A failed job leaves the staged HFiles unloaded.
            flag = writeHFileToHBase(conf, job, hFilePath, hTable);
        }
        // A failed setup, job or bulk load exits with status 1.
        if (!flag) {
            System.exit(1);
        }

    }

    @Override
    public Configuration confInit() throws Exception {
        Configuration conf = HBaseConfiguration.create();
        // A null task map would throw NullPointerException on the first get below.
        Map<String, Object> taskMap = Neo4jDBUtil.getTask(bigwidType, taskName);
        conf.set("BIGWIDTAB_TYPE", bigwidType);
        conf.set("BIGWIDTAB_TASK", taskName);
        // Each missing setting is stored as an empty string, so every key is set for the mappers
        // and none is left absent.
        conf.set("SOURCE_FAMILY", taskMap.get("SOURCE_TABLE_FAMILY") != null ? taskMap.get("SOURCE_TABLE_FAMILY").toString() : "");
        conf.set("TARGET_FAMILY", taskMap.get("TARGET_TABLE_FAMILY") != null ? taskMap.get("TARGET_TABLE_FAMILY").toString() : "");
        conf.set("TARGET_ROWKEY", taskMap.get("TARGET_TABLE_ROWKEY") != null ? taskMap.get("TARGET_TABLE_ROWKEY").toString() : "");
        conf.set("TARGET_ROWKEY_DELIM", taskMap.get("TARGET_TABLE_ROWKEY_DELIM") != null ? taskMap.get("TARGET_TABLE_ROWKEY_DELIM").toString() : "");
        conf.set("TARGET_QUALIFIER_DELIM", taskMap.get("TARGET_TABLE_QUALIFIER_DELIM") != null ? taskMap.get("TARGET_TABLE_QUALIFIER_DELIM").toString() : "");
        conf.set("TARGET_QUALIFIER", taskMap.get("TARGET_TABLE_QUALIFIER") != null ? taskMap.get("TARGET_TABLE_QUALIFIER").toString() : "");
        // This value comes from the key TARGET_VALUE, without the TARGET_TABLE_ prefix the
        // neighbouring keys use.
        conf.set("TARGET_VALUE", taskMap.get("TARGET_VALUE") != null ? taskMap.get("TARGET_VALUE").toString() : "");
        conf.set("TARGET_VALUE_DELIM", taskMap.get("TARGET_TABLE_VALUE_DELIM") != null ? taskMap.get("TARGET_TABLE_VALUE_DELIM").toString() : "");
        conf.set("MAP_RETURN_CONDITION", taskMap.get("MAP_RETURN_CONDITION") != null ? taskMap.get("MAP_RETURN_CONDITION").toString() : "");
        return conf;
    }

    @Override
    public Job jobInit(Configuration conf) throws Exception {
        // The task is queried again because jobInit reads its settings from the task map, not from
        // conf.
        Map<String, Object> taskMap = Neo4jDBUtil.getTask(bigwidType, taskName);
        String jarName = taskMap.get("JAR_NAME") != null ? taskMap.get("JAR_NAME").toString() : "";
        String tmpTargetDir = taskMap.get("TMP_TARGET_DIR") != null ? taskMap.get("TMP_TARGET_DIR").toString() : "";
        String jobName = taskMap.get("JOB_NAME") != null ? taskMap.get("JOB_NAME").toString() : "";
        // A missing key gives null here rather than "", so both null and "" are rejected by the
        // check below; the exception is caught in process.
        String sourceTable = taskMap.get("SOURCE_TABLE") != null ? taskMap.get("SOURCE_TABLE").toString() : null;
        if (sourceTable == null || sourceTable.equals("")) {
            throw new NullPointerException("task source table is null !!!");
        }
        // The defaults are 1000 rows per scanner RPC and 200 columns per Result. A present but
        // non-numeric value throws NumberFormatException.
        int scanCache = taskMap.get("SCAN_CACHE") != null ? Integer.parseInt(taskMap.get("SCAN_CACHE").toString()) : 1000;
        int scanBatch = taskMap.get("SCAN_BATCH") != null ? Integer.parseInt(taskMap.get("SCAN_BATCH").toString()) : 200;
        // TARGET_TABLE and TARGET_TABLE_FAMILY have no default, so a missing key throws
        // NullPointerException here.
        String targetTable = taskMap.get("TARGET_TABLE").toString();
        String targetTableFamily = taskMap.get("TARGET_TABLE_FAMILY").toString();
        int reduceNum = taskMap.get("REDUCE_NUM") != null ? Integer.parseInt(taskMap.get("REDUCE_NUM").toString()) : 1;

        /*
          关闭reduce推测执行
         */
        conf.setBoolean("mapreduce.reduce.speculative", false);
        conf.setInt("FLAGLENGTH", 2);
        // The returned Configuration replaces conf, so every later call uses what
        // configurationIsLocal returns.
        conf = LocalConfiguration.configurationIsLocal(conf);
        /*
          初始化作业
         */
        Job job = null;
        try {
            // An IOException leaves job null. The assert is checked only with -ea; without it, the
            // next line throws NullPointerException.
            job = Job.getInstance(conf, jobName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        assert job != null;
        ((JobConf) job.getConfiguration()).setJarByClass(BigwidTabMapper.class);
        // getJar is null when no jar holds BigwidTabMapper. The literal-first equalsIgnoreCase is
        // null-safe, so the null test still runs and jarName is used.
        String jar = ((JobConf) job.getConfiguration()).getJar();
        if ("".equalsIgnoreCase(jar) || jar == null) {
            ((JobConf) job.getConfiguration()).setJar(jarName);
        } else {
            logger.info("-----------------------------------------------------------------------------");
            logger.info("-------------Jar Name is " + jar);
            logger.info("-----------------------------------------------------------------------------");
        }
        /*
          初始化scan
         */
        Scan scan = new Scan();
        // Turning off block caching keeps this full-table scan from filling the region servers'
        // block cache.
        scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME, Bytes.toBytes(sourceTable));
        scan.setCaching(scanCache);
        scan.setBatch(scanBatch);
        scan.setCacheBlocks(false);

        /*
          指定数据读取
         */
        TableMapReduceUtil.initTableMapperJob(sourceTable, scan, BigwidTabMapper.class,
                ImmutableBytesWritable.class, Put.class, job);
        /*
          作业reduce数量
         */
        job.setNumReduceTasks(reduceNum);

        // This repeats the mapper that initTableMapperJob set. PutSortReducer merges the Puts of
        // each row into sorted KeyValues for HFile output.
        job.setMapperClass(BigwidTabMapper.class);
        job.setReducerClass(PutSortReducer.class);

        // The key is the row key and the value a Put, which PutSortReducer and HFileOutputFormat2
        // expect.
        job.setMapOutputKeyClass(ImmutableBytesWritable.class);
        job.setMapOutputValueClass(Put.class);

        // The table is created with one family if missing, because the HTable opened below needs
        // it to exist.
        HBaseUtil hBaseUtil = new HBaseUtil(conf);
        if (!hBaseUtil.isTableExists(targetTable)) {
            hBaseUtil.createTab(targetTable, new String[]{targetTableFamily});
        }
        /*
          写入临时目录
         */
        hFilePath = tmpTargetDir;
        // The directory is deleted recursively because FileOutputFormat rejects an output path
        // that already exists.
        Path tmpPath = new Path(tmpTargetDir);
        FileSystem fSystem = FileSystem.get(conf);
        if (fSystem.exists(tmpPath)) {
            fSystem.delete(tmpPath, true);
        }
        FileOutputFormat.setOutputPath(job, tmpPath);

        // 1048576 bytes is 1 MiB.
        FileInputFormat.setMaxInputSplitSize(job, 1048576L);
        // The HTable is kept in a field for the bulk load. configureIncrementalLoad partitions the
        // output by the table's region start keys, so each HFile fits one region, and it sets the
        // reducer count to the region count, replacing reduceNum.
        hTable = new HTable(conf, targetTable);
        HFileOutputFormat2.configureIncrementalLoad(job, hTable);

        return job;
    }

    @Override
    public boolean jobRun(Job job) {
        // Starting at 1 makes an exception count as failure.
        int jobResult = 1;
        try {
            jobResult = job.waitForCompletion(true) ? 0 : 1;
        } catch (IOException | InterruptedException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (jobResult == 0) {
            logger.info("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<MR 执行完成 ！！！");
        }
        // The JobID is null when the job was never submitted, so no report is printed then.
        if (job.getJobID() != null) {
            System.out.println("------------------------------------------");
            System.out.println("任务名称：" + job.getJobName());
            System.out.println("任务编号：" + job.getJobID().toString());
            System.out.println("任务类型：gxksh Statistics");
            try {
                System.out.println("任务成功：" + (job.isSuccessful() ? "是" : "否"));
                System.out.println("输入行数：" + job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS").getValue());
                System.out.println("输出行数：" + job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_OUTPUT_RECORDS").getValue());
                // This reads the LINESKIP counter of UserNodeCsvMapper.Counter. A counter no task
                // incremented reads 0.
                System.out.println("跳过行数：" + job.getCounters().findCounter(UserNodeCsvMapper.Counter.LINESKIP).getValue());
                System.out.println("------------------------------------------");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jobResult == 0;
    }

    /**
     * Any exception from MRUtil.loadHFileInHbase becomes false, which makes process exit 1.
     */
    private boolean writeHFileToHBase(Configuration conf, Job job, String hFilePath, HTable hTable) {
        try {
            MRUtil.loadHFileInHbase(job, conf, hFilePath, hTable);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void main(String[] args) {
        // Both the type and the task name are required. Only an empty task name is rejected below;
        // an empty type is passed on.
        if (args == null || args.length <= 1) {
            System.err.println("Error!not enough args!");
            System.exit(2);
        }
        String bigwidType = args[0];
        String taskName = args[1];
        if ("".equalsIgnoreCase(taskName)) {
            System.exit(2);
        }
        BigwidTabDriver bigwidTabDriver = new BigwidTabDriver(bigwidType, taskName);
        bigwidTabDriver.process();
    }
}
