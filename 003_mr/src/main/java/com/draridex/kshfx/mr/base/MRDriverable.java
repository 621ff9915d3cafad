package com.draridex.kshfx.mr.base;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.Job;

/**
 * Hbase宽表MR接口
 */
public interface MRDriverable {

    /**
     * mr处理流程
     * @throws Exception 异常
     */
    public void process() throws Exception;

    /**
     * MR配置初始化
     * @return 返回配置信息
     * @throws Exception 异常
     */
    public Configuration confInit() throws Exception;

    /**
     * MR初始化
     * @param conf 配置信息
     * @return 返回Job实例
     * @throws Exception 异常
     */
    public Job jobInit(Configuration conf) throws Exception;

    /**
     * 执行作业
     * @param job 作业
     * @return 是否成功
     * @throws Exception 异常
     */
    public boolean jobRun(Job job) throws Exception;
}
