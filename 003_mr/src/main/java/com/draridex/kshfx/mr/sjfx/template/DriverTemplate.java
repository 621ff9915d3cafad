/*
 * Runs a MapReduce job that scans HBase table V_B_RYLX with MapperTemplate and writes the map
 * output under /tmp/data/gxksh. main builds an instance named gxksh and calls process. process
 * gets its Job from jobInit, attaches the table scan, clears the output directory, then blocks
 * until the job ends and prints a summary. jobInit sets zero reduce tasks, so map output goes
 * straight to the output path. process builds its own configuration and waits on the job itself
 * instead of going through confInit or jobRun.
 */
package com.draridex.kshfx.mr.sjfx.template;

import com.draridex.kshfx.mr.base.MRDriverable;
import com.draridex.kshfx.mr.local.LocalConfiguration;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class DriverTemplate implements MRDriverable
{

    private String taskName = "";

    private static final String jarName = "mapreduce.jar";

    private static final String tmpTargetDir = "/tmp/data/gxksh";

    private static final String sourceTable = "V_B_RYLX";

    private DriverTemplate(String taskName)
    {
        this.taskName = taskName;
    }

    public static void main(String[] args) throws Exception
    {
        new DriverTemplate("gxksh").process();
    }

    @Override
    public void process() throws Exception
    {
        // Each scanner RPC fetches 1000 rows, and block caching is off so a full-table scan does
        // not evict the region server's cache.
        int scanCache = 1000;

        Configuration conf = HBaseConfiguration.create();

        Job job = jobInit(conf);

        Scan scan = new Scan();
        scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME,
                Bytes.toBytes(sourceTable));
        scan.setCaching(scanCache);
        scan.setCacheBlocks(false);

        TableMapReduceUtil.initTableMapperJob(sourceTable, scan,
                MapperTemplate.class, ImmutableBytesWritable.class, Text.class,
                job);

        job.setMapperClass(MapperTemplate.class);
        job.setReducerClass(ReduceTemplate.class);

        Path tmpPath = new Path(tmpTargetDir);
        FileSystem fSystem = FileSystem.get(conf);
        // FileOutputFormat rejects an output directory that already exists, so any old one is
        // removed recursively first.
        if (fSystem.exists(tmpPath))
        {
            fSystem.delete(tmpPath, true);
        }
        FileOutputFormat.setOutputPath(job, tmpPath);

        // map输出设置
        job.setMapOutputKeyClass(ImmutableBytesWritable.class);
        job.setMapOutputValueClass(Put.class);

        // Blocks until the job ends, printing progress as it runs.
        int jobresult = job.waitForCompletion(true) ? 0 : 1;

        System.out.println("------------------------------------------");
        System.out.println("任务名称：" + job.getJobName());
        System.out.println("任务编号：" + job.getJobID().toString());
        System.out.println("任务类型：" + "gxksh" + " Statistics");
        System.out.println("任务成功："
                + (job.isSuccessful() ? "是" : "否"));
    }

    @Override
    public Configuration confInit()
    {

        return null;
    }

    @Override
    public Job jobInit(Configuration conf) throws Exception
    {
        // These settings must go in before Job.getInstance, which copies the configuration, so
        // later changes to conf would not reach the job.
        conf.setBoolean("mapreduce.reduce.speculative", false);
        conf.setInt("FLAGLENGTH",2);
        conf = LocalConfiguration.configurationIsLocal(conf);
        Job job = Job.getInstance(conf);
        job.setJobName(taskName);
        job.setNumReduceTasks(0);

        String jar = ((JobConf) job.getConfiguration()).getJar();
        // Putting the literal first means a null jar does not throw, so both null and empty fall
        // back to mapreduce.jar.
        if ("".equalsIgnoreCase(jar) || jar == null)
        {
            ((JobConf) job.getConfiguration()).setJar(jarName);
        }
        else
        {
            System.out.println(
                    ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Jar Name is>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "
                            + jar);
        }

        return job;
    }

    @Override
    public boolean jobRun(Job job)
    {

        return false;
    }
}
