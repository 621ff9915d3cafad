/*
 * Runs a configurable HBase-to-HBase wide-table job. WideTabMapper turns source rows into Puts,
 * PutSortReducer writes them as HFiles under a temporary directory, and LoadIncrementalHFiles
 * bulk-loads them into the target table. process reads the task properties into fields, then calls
 * confInit and jobInit, which depend on those fields. It then adds a start record through
 * MRLogDao, runs the job itself, and on success loads the HFiles, writes output counts to
 * T_DATA_COUNT and updates the record. When properties are found, process ends with System.exit,
 * whose status reflects the job and load outcome.
 */
package com.draridex.kshfx.mr.bigwidtab.driver;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.framework.util.file.PropertiesUtil;
import com.draridex.kshfx.hbase.util.HBaseUtil;
import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.bigwidtab.map.WideTabMapper;
import com.draridex.kshfx.mr.log.dao.MRLogDao;
import com.draridex.kshfx.mr.log.model.MRLogModel;

import java.text.SimpleDateFormat;
import java.util.Date;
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
import org.apache.hadoop.hbase.mapreduce.LoadIncrementalHFiles;
import org.apache.hadoop.hbase.mapreduce.PutSortReducer;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.log4j.Logger;

/**
 * MR宽表任务调度
 */
public class WideTabDriver implements MRDriverable {

    Logger logger = Logger.getLogger(WideTabDriver.class);

    /** 宽表任务配置 **/
    private Map<String, String> propertyMap;
    /** 任务标识 **/
    private String taskName = "";
    /** Jar包名称 **/
    private String jarName = "";
    /** 任务名称 **/
    private String jobName = "";
    /** 输出目录 **/
    private String tmpTargetDir = "";
    /** 开始扫描RK **/
    private String startRow = "";
    /** 结束扫描RK **/
    private String stopRow = "";
    /** 扫描缓存行数 **/
    private int scanCache;
    /** 扫描批量列数 **/
    private int scanBatch;
    /** 宽表源表名称 **/
    private String sourceTable;
    /** 宽表目标表名称 **/
    private String targetTable;

    /**
     * These are copied from the properties in process and forwarded by confInit only when present.
     */
    private String whetherShielding;
    private String shieldingConditionColumns;
    private String shieldingConditions;

    /**
     * This is created in jobInit and used again in process to write T_DATA_COUNT, so jobInit must
     * run first.
     */
    private HBaseUtil hBaseUtil;

    /**
     * 构造方法
     * @param taskName 任务名
     */
    private WideTabDriver(String taskName) {
        // Only main creates instances.
        this.taskName = taskName;
    }

    @Override
    public void process() throws Exception {
        MRLogDao etlLogDao = new MRLogDao();
        /**查询任务配置*/
        if (taskName.startsWith("BSH_")) {
            // Task names starting with BSH_ are looked up under type "6"; all others use
            // TYPE_WIDE_HBASE_TO_HBASE.
            propertyMap = PropertiesUtil.getValuesByTask("6", taskName);
        } else {
            propertyMap = PropertiesUtil.getValuesByTask(PropertiesUtil.TYPE_WIDE_HBASE_TO_HBASE, taskName);
        }

        /**查询数据成功执行操作*/
        if (propertyMap != null && propertyMap.size() > 0) {
            for (String key : propertyMap.keySet()) {
                System.out.println(key + ":" + propertyMap.get(key));

            }

            /** Jar包名称 **/
            jarName = propertyMap.get("JAR_NAME");
            /** 任务名称 **/
            jobName = propertyMap.get("TASK_NAME");
            /** 输出目录 **/
            tmpTargetDir = propertyMap.get("TMP_TARGET_DIR");
            /** 开始扫描RK **/
            startRow = (propertyMap.get("START_ROW") == null) ? "" : propertyMap.get("START_ROW");
            // A missing START_ROW or STOP_ROW becomes "", which jobInit reads as no bound.
            System.out.println("==============startRow==============" + startRow);
            /** 结束扫描RK **/
            stopRow = (propertyMap.get("STOP_ROW") == null) ? "" : propertyMap.get("STOP_ROW");
            System.out.println("==============stopRow==============" + stopRow);
            /** 宽表源表名称 **/
            sourceTable = propertyMap.get("SOURCE_TABLE");
            /** 扫描缓存行数 **/
            scanCache = Integer.parseInt(propertyMap.get("SCAN_CACHE"));
            /** 扫描批量列数 **/
            scanBatch = Integer.parseInt(propertyMap.get("SCAN_BATCH"));
            /** 宽表目标表名称 **/
            targetTable = propertyMap.get("TARGET_TABLE");

            // Unlike SCAN_CACHE and SCAN_BATCH above, which throw NumberFormatException when
            // missing, these three may stay null. The key spelling CLUMNS must match what the
            // properties and readers of the Configuration use.
            whetherShielding = propertyMap.get("WHETHER_SHIELDING");
            shieldingConditionColumns = propertyMap.get("SHIELDING_CONDITION_CLUMNS");
            shieldingConditions = propertyMap.get("SHIELDING_CONDITIONS");

            /** 配置初始化 **/
            Configuration conf = this.confInit();
            /** 作业初始化 **/
            Job job = this.jobInit(conf);

            // The record is inserted before the job runs and updated in the finally block after
            // it.
            MRLogModel mRLogModel = new MRLogModel();
            /** 查询上次任务日志 **/
            MRLogModel etlLogModel_Old = etlLogDao.findGxfxByTaskname(taskName);
            /**记录任务日志*/
            mRLogModel.setSystemid(DBUtil.getId());
            mRLogModel.setTaskname(taskName);
            mRLogModel.setType("9");
            mRLogModel.setTablename(targetTable);
            mRLogModel.setSourcetable(sourceTable);
            mRLogModel.setCreatedtime(new Date());
            // The inserted record has no result yet. An exception from the job run below
            // propagates out of process before the try, so the record is then never updated.
            etlLogDao.add(mRLogModel);

            logger.info("WideTabDriver=========================>" + targetTable);
            // The target table already exists here, because jobInit created it if missing.
            HTable hTable = new HTable(conf, targetTable);

            // This partitions the output by the target table's region start keys and sets the
            // reducer count to the region count, replacing the 5 set in jobInit.
            HFileOutputFormat2.configureIncrementalLoad(job, hTable);

            int jobResult = job.waitForCompletion(true) ? 0 : 1;
            logger.info("------------------------------------------");
            logger.info("任务名称：" + job.getJobName());
            logger.info("任务编号：" + job.getJobID().toString());
            logger.info("任务类型：" + PropertiesUtil.TYPE_WIDE_HBASE_TO_HBASE + "(1-HBase Wide Tab,2-Oracle Wide Tab,3-Oracle Common Tab)");
            logger.info("任务成功：" + (job.isSuccessful() ? "是" : "否"));
            logger.info("输入行数：" + job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS").getValue());
            logger.info("输出行数：" + job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_OUTPUT_RECORDS").getValue());
            logger.info("跳过行数：" + job.getCounters().findCounter(WideTabMapper.Counter.LINESKIP).getValue());
            logger.info("------------------------------------------");

            String resultFlag = "0";
            try {
                if (job.isSuccessful()) {
                    // The HFiles under tmpTargetDir are moved into the target table's regions only
                    // when the job succeeded.
                    LoadIncrementalHFiles loader = new LoadIncrementalHFiles(conf);
                    loader.doBulkLoad(new Path(tmpTargetDir), hTable);
                    // count is the number of rows read, while T_DATA_COUNT below stores the mapper
                    // output count.
                    long count = job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS").getValue();
                    // etlLogModel_Old is null when the task has no earlier log; the baseline is then 0.
                    long lsCount = etlLogModel_Old == null ? 0 : etlLogModel_Old.getCount();
                    logger.info("lsCount ============>>>>>>>>>>>>>>>>>>>>" + lsCount);
                    long addtal = 0L;
                    // The increase over the previous run's input count is never below zero. For
                    // example, a previous 1200 and a current 1500 give 300; a current 1000 gives
                    // 0.
                    if (count - lsCount >= 0) {
                        addtal = count - lsCount;
                    } else {
                        addtal = 0;
                    }
                    mRLogModel.setAddtal(addtal);

                    Date date = new Date();
                    SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The row key is the target table's name. CF:L_COUNT is overwritten each run,
                    // and a column named by the current time, such as "2000-01-01 10:00:00", keeps
                    // a per-run history. Values are decimal strings.
                    Put put = new Put(Bytes.toBytes(targetTable));
                    logger.info("targetTable======================>" + targetTable);
                    put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("L_COUNT"), Bytes.toBytes(job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_OUTPUT_RECORDS").getValue() + ""));
                    put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes(dformat.format(date)), Bytes.toBytes(job.getCounters().findCounter("org.apache.hadoop.mapred.Task$Counter", "MAP_OUTPUT_RECORDS").getValue() + ""));
                    hBaseUtil.dataPut("T_DATA_COUNT", put);

                    // Saving count lets the next run use it as its lsCount baseline.
                    mRLogModel.setCount(count);
                    mRLogModel.setLog("跳过记录数:" + job.getCounters().findCounter(WideTabMapper.Counter.LINESKIP).getValue());
                    resultFlag = "1";
                } else {
                    resultFlag = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
                mRLogModel.setLog(e.getMessage());
                resultFlag = "0";
            } finally {
                // This runs whether the load succeeded or not, storing the end time, result and
                // job id.
                mRLogModel.setLastupdatedtime(new Date());
                mRLogModel.setResult(resultFlag);
                mRLogModel.setJobname(job.getJobID().toString());
                etlLogDao.update(mRLogModel);
            }

            // Exits with 0 only if the MapReduce job succeeded and its output was loaded and counted.
            System.exit("1".equals(resultFlag) ? jobResult : 1);
        }

    }

    /**
     * This reads propertyMap directly, so process must fill it first. A missing key hands conf.set
     * a null value, which Hadoop's Configuration rejects with an exception.
     */
    @Override
    public Configuration confInit() throws Exception {
        /** 初始化配置 **/
        Configuration conf = HBaseConfiguration.create();

        /*****************map配置Start********************************/
        /** 关闭reduce推测执行 **/
        conf.setBoolean("mapreduce.reduce.speculative", false);

        /** 源表列簇 **/
        conf.set("SOURCE_FAMILY", propertyMap.get("SOURCE_TABLE_FAMILY"));

        /** 目标表列簇 **/
        conf.set("TARGET_FAMILY", propertyMap.get("TARGET_TABLE_FAMILY"));

        /** 目标表RK **/
        conf.set("TARGET_ROWKEY", propertyMap.get("TARGET_TABLE_ROWKEY"));

        /** 目标表RK分隔符 **/
        conf.set("TARGET_ROWKEY_DELIM", propertyMap.get("TARGET_TABLE_ROWKEY_DELIM"));

        /** 目标表列名分隔符 **/
        conf.set("TARGET_QUALIFIER_DELIM", propertyMap.get("TARGET_TABLE_QUALIFIER_DELIM"));

        /** 目标表列名 **/
        conf.set("TARGET_QUALIFIER", propertyMap.get("TARGET_TABLE_QUALIFIER"));

        /** 目标表明细列 **/
        conf.set("TARGET_VALUE", propertyMap.get("TARGET_VALUE"));

        /** 目标表明细列名分隔符 **/
        conf.set("TARGET_VALUE_DELIM", propertyMap.get("TARGET_TABLE_VALUE_DELIM"));

        /** map返回条件 **/
        conf.set("MAP_RETURN_CONDITION", propertyMap.get("MAP_RETURN_CONDITION"));

        /*****************map配置end********************************/
        /** 是否屏蔽字段 **/
        if (propertyMap.get("WHETHER_SHIELDING") != null) {
            // Each shielding key is set only when present, so no null value reaches conf.set.
            conf.set("WHETHER_SHIELDING", whetherShielding);
        }

        /** 屏蔽条件列 **/
        if (propertyMap.get("SHIELDING_CONDITION_CLUMNS") != null) {
            conf.set("SHIELDING_CONDITION_CLUMNS", shieldingConditionColumns);
        }

        /** 屏蔽条件 **/
        if (propertyMap.get("SHIELDING_CONDITIONS") != null) {
            conf.set("SHIELDING_CONDITIONS", shieldingConditions);
        }
        return conf;
    }

    /**
     * This uses the fields process set: jobName, jarName, startRow, stopRow, sourceTable,
     * scanCache, scanBatch, tmpTargetDir and targetTable. The Job copies conf, so later changes to
     * conf do not reach it.
     */
    @Override
    public Job jobInit(Configuration conf) throws Exception {
        /** 初始化Job **/
        Job job = new Job(conf, jobName);
        /**
         * 任务Jar包
         */
        ((JobConf) job.getConfiguration()).setJarByClass(WideTabDriver.class);

        // When no jar holds WideTabDriver, getJar returns null. The null-safe literal comparison
        // lets the null test run, and jarName is used.
        String jar = ((JobConf) job.getConfiguration()).getJar();
        if ("".equalsIgnoreCase(jar) || jar == null) {
            /**
             * 任务Jar包
             */
            ((JobConf) job.getConfiguration()).setJar(jarName);
        } else {
            System.out.println("========Jar Name is " + jar);
        }

        /**
         * 初始化Scan
         */
        Scan scan = new Scan();
        // An empty bound leaves the scan open on that side. For example, START_ROW "A" and
        // STOP_ROW "M" read rows from A up to, but not including, M.
        if (!"".equalsIgnoreCase(startRow)) {
            scan.setStartRow(Bytes.toBytes(startRow));
        }
        if (!"".equalsIgnoreCase(stopRow)) {
            scan.setStopRow(Bytes.toBytes(stopRow));
        }

        scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME, Bytes.toBytes(sourceTable));

        logger.info("============scanCache==============" + scanCache);
        logger.info("============scanBatch==============" + scanBatch);

        // This is the number of rows fetched per scanner RPC.
        scan.setCaching(scanCache);

        /** 每次返回的最大列数 **/
        scan.setBatch(scanBatch);

        /** 不缓存数据块 **/
        scan.setCacheBlocks(false);

        /**
         * 不使用 addFamily
         */
        TableMapReduceUtil.initTableMapperJob(sourceTable, scan, WideTabMapper.class, Text.class, Text.class, job);

        // This repeats the mapper that initTableMapperJob set. PutSortReducer needs Put map
        // output.
        job.setMapperClass(WideTabMapper.class);
        job.setReducerClass(PutSortReducer.class);

        // An existing output directory is deleted because FileOutputFormat rejects one that
        // already exists.
        Path tmpPath = new Path(tmpTargetDir);
        FileSystem fSystem = FileSystem.get(conf);
        if (fSystem.exists(tmpPath)) {
            fSystem.delete(tmpPath, true);
        }

        FileOutputFormat.setOutputPath(job, tmpPath);
        // These replace the Text types declared in initTableMapperJob, matching what
        // PutSortReducer and HFileOutputFormat2 expect.
        job.setMapOutputKeyClass(ImmutableBytesWritable.class);
        job.setMapOutputValueClass(Put.class);

        /**
         * 设置输入切片的大小
         */
        FileInputFormat.setMaxInputSplitSize(job, 1048576);
        /**
         * 指定Reducer个数
         */
        job.setNumReduceTasks(5);

        // This is kept in the field for the T_DATA_COUNT write. A missing target table is created
        // with the single family CF, regardless of TARGET_TABLE_FAMILY.
        hBaseUtil = new HBaseUtil(conf);
        if (!hBaseUtil.isTableExists(targetTable)) {
            hBaseUtil.createTab(targetTable, new String[] { "CF" });
        }

        return job;
    }

    @Override
    public boolean jobRun(Job job) {
        // process runs the job itself and never calls this method.
        return false;
    }

    public static void main(String[] args) throws Exception {
        String taskName = "";

        // The task name is the only argument used. Any extra arguments are ignored.
        if (args == null || args.length <= 0) {
            System.err.println("Error!not enough args!");
            System.exit(2);
        }
        taskName = args[0];
        if ("".equalsIgnoreCase(taskName)) {
            System.exit(2);
        }

        WideTabDriver wideTabDriver = new WideTabDriver(taskName);
        wideTabDriver.process();
    }

}
