/*
 * Builds and runs a MapReduce job that reads several HBase source tables and writes the Puts made
 * by UserBigTabMapper into one HBase table. The source tables are listed in database table
 * B_USER_BIGTAB_PZXXB under code 001. process takes its configuration from confInit, builds the
 * job in jobInit and submits it through jobRun, exiting with status 1 on failure. jobInit queries
 * the configuration rows, turns them into one Scan per source table through getScans and keeps the
 * list in the static scans field. The mapper calls getUserBigTablePzxx in its own setup, so the
 * same rows are queried again inside each map task.
 */
package com.draridex.kshfx.mr.sjfx.user;

import com.draridex.framework.utils.JdbcService;
import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.local.LocalConfiguration;

import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.PutSortReducer;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.mapreduce.Job;

public class UserBigTabDriver implements MRDriverable
{

    private static final Log logger = LogFactory.getLog(UserBigTabDriver.class);

    private String taskName;

    private static final String jarName = "UserBigTab.jar";

    /**
     * Reassigned on each getScans call.
     */
    private static List<Scan> scans;

    private UserBigTabDriver(String taskName)
    {
        this.taskName = taskName;
    }

    public static void main(String[] args) throws Exception
    {
        new UserBigTabDriver("gxksh").process();
    }

    @Override
    public void process() throws Exception
    {
        Configuration conf = confInit();

        Job job = jobInit(conf);

        // A failed job exits with status 1.
        if (!jobRun(job)) {
            System.exit(1);
        }

    }

    @Override
    public Configuration confInit()
    {
        return HBaseConfiguration.create();
    }

    @Override
    public Job jobInit(Configuration conf) throws Exception
    {
        // Set before Job.getInstance, which copies conf.
        conf.setBoolean("mapreduce.reduce.speculative", false);
        conf.setInt("FLAGLENGTH", 2);
        conf = LocalConfiguration.configurationIsLocal(conf);
        Job job = Job.getInstance(conf);
        job.setJobName(taskName);
        // With zero reduce tasks, the table output format set below receives the mapper's Puts
        // directly.
        job.setNumReduceTasks(0);

        job.setJarByClass(UserBigTabDriver.class);

        // If the query returns no rows, the get(0) below throws IndexOutOfBoundsException before
        // the job is submitted.
        List<Map<String, Object>> userBigTablePzxxList = getUserBigTablePzxx();

        scans = getScans(userBigTablePzxxList);


        TableMapReduceUtil.initTableMapperJob(scans,
                UserBigTabMapper.class, ImmutableBytesWritable.class, Put.class,
                job);

        job.setMapperClass(UserBigTabMapper.class);
        job.setReducerClass(PutSortReducer.class);


        job.setMapOutputKeyClass(ImmutableBytesWritable.class);
        job.setMapOutputValueClass(Put.class);


        // Takes the output table from the first configuration row. The HBASE_TABLE_NAME values of
        // the other rows are ignored.
        String hbaseTable = getUserBigTablePzxx().get(0).get("HBASE_TABLE_NAME").toString();
        logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>hbaseTable:" + hbaseTable);
        // Configures TableOutputFormat to write into hbaseTable; passing null supplies no reducer
        // class.
        TableMapReduceUtil.initTableReducerJob(hbaseTable, null, job);


        return job;
    }

    /**
     * Job exceptions are printed and reported as false.
     */
    @Override
    public boolean jobRun(Job job)
    {
        boolean jobResult = false;
        try
        {
            // Blocks and prints progress; the summary is printed only when this returns without
            // throwing.
            jobResult = job.waitForCompletion(true);

            System.out.println("------------------------------------------");
            System.out.println("任务名称：" + job.getJobName());
            System.out.println("任务编号：" + job.getJobID().toString());
            System.out.println("任务类型：" + "gxksh" + " Statistics");
            System.out.println("任务成功："
                    + (job.isSuccessful() ? "是" : "否"));
        }
        catch (IOException | InterruptedException | ClassNotFoundException e)
        {
            e.printStackTrace();
        }

        return jobResult;
    }

    /**
     * Package-private so UserBigTabMapper can reuse it; every call gets a JdbcService and runs the
     * query afresh, with code bound as a VARCHAR.
     */
    static List<Map<String, Object>> getUserBigTablePzxx()
    {

        JdbcService jdbcService = new JdbcService().getInstance();

        return jdbcService.queryForList(
                "select SOURCE_TABLE_YWMC,ZJHM_ZD_YWMC,XM_ZD_YWMC, HBASE_TABLE_NAME from B_USER_BIGTAB_PZXXB where code = ? ",
                new Object[] { "001" }, new int[] { Types.VARCHAR });

    }

    /**
     * Builds one Scan per row with a non-blank SOURCE_TABLE_YWMC, so three rows with one blank
     * source give two scans; a null column value throws on toString.
     */
    private static List<Scan> getScans(List<Map<String, Object>> userBigTablePzxxList)
    {
        scans = new ArrayList<>();
        int scanCache = 1000;
        for (Map<String, Object> map : userBigTablePzxxList)
        {
            Scan scan = new Scan();

            String sourceTable = map.get("SOURCE_TABLE_YWMC").toString().trim();
            logger.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>sourceTable :" + sourceTable);
            if (sourceTable.length() == 0)
            {
                continue;
            }
            // Multi-table input reads the source table name from this attribute, so every Scan in
            // the list must carry it.
            scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME,
                    Bytes.toBytes(sourceTable));
            scan.setCaching(scanCache);
            scan.setCacheBlocks(false);

            scans.add(scan);

        }

        return scans;
    }


}
