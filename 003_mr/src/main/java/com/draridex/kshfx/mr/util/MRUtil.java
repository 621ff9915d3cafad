/*
 * Passes each of its three static methods' arguments unchanged to the same-named method of HMRUtil
 * and returns that call's result. Any exception from HMRUtil reaches the caller as is, so code in
 * this package can use this class in place of HMRUtil.
 */
package com.draridex.kshfx.mr.util;

import com.draridex.kshfx.hbase.util.HMRUtil;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.mapreduce.Job;

public class MRUtil {
    public static String dataFormat(String dataVal, String dataType) {
        return HMRUtil.dataFormat(dataVal, dataType);
    }

    public static String dataFormat(String dataVal, String dataTime, String dataType) {
        return HMRUtil.dataFormat(dataVal, dataTime, dataType);
    }

    public static void loadHFileInHbase(Job job, Configuration conf, String tmpTargetDir, HTable hTable)
            throws Exception {
        HMRUtil.loadHFileInHbase(job, conf, tmpTargetDir, hTable);
    }

}
