/*
 * Adjusts a Hadoop Configuration for running jobs outside the cluster, based on two flags read
 * from an HBase config table. Each flag is read with HBaseUtil.dataGet from the same row,
 * MAPREDUCE_LOCAL_ROW. Each flag that resolves to true sets a group of MapreduceConfig keys on the
 * passed conf. The conf is changed in place and also returned.
 */
package com.draridex.kshfx.mr.local;

import com.draridex.kshfx.hbase.util.HBaseUtil;
import com.draridex.kshfx.mr.util.MapreduceConfig;

import java.util.Map;

import org.apache.hadoop.conf.Configuration;

public class LocalConfiguration {

    private static final String TRUE_VALUE = "true";

    public static Configuration configurationIsLocal(Configuration conf) {
        HBaseUtil hBaseUtil = new HBaseUtil(conf);

        Map<String,String> isLocalMap = hBaseUtil.dataGet(
                MapreduceConfig.CONFIG_TABLE,MapreduceConfig.CONFIG_FAMILY,
                MapreduceConfig.MAPREDUCE_ISLOCAL_QUALIFIERS,MapreduceConfig.MAPREDUCE_LOCAL_ROW);

        boolean isLocal;

        // Only the first qualifier's value is checked, and it defaults to true. A null or empty
        // map, a missing or empty value, or the text true all count as true. Any other value, such
        // as false, turns this step off.
        if(isLocalMap == null
                || isLocalMap.size() <=0
                || isLocalMap.get(MapreduceConfig.MAPREDUCE_ISLOCAL_QUALIFIERS[0]) ==null
                || isLocalMap.get(MapreduceConfig.MAPREDUCE_ISLOCAL_QUALIFIERS[0]).equals("")
                || isLocalMap.get(MapreduceConfig.MAPREDUCE_ISLOCAL_QUALIFIERS[0]).equals(TRUE_VALUE)){
            isLocal=true;
        }else {
            isLocal=false;
        }

        /*IDEA本地运行配置*/
        if(isLocal){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>本地IDEA执行>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

            // Sets the remote OS, cross-platform submission, job jar and ZooKeeper quorum keys so
            // a job can be submitted from a local IDE.
            conf.set(MapreduceConfig.MAPRED_REMOTE_OS_CODE,MapreduceConfig.MAPRED_REMOTE_OS);

            conf.set(MapreduceConfig.MAPREDUCE_APP_SUBMISSION_CROSS_PLATFORM_CODE,
                    MapreduceConfig.MAPREDUCE_APP_SUBMISSION_CROSS_PLATFORM);

            conf.set(MapreduceConfig.MAPRED_JAR_CODE,MapreduceConfig.MAPRED_JAR);

            conf.set(MapreduceConfig.HBASE_ZOOKEEPER_QUORUM_CODE,MapreduceConfig.HBASE_ZOOKEEPER_QUORUM);

        }


        Map<String,String> localMap = hBaseUtil.dataGet(
                MapreduceConfig.CONFIG_TABLE,MapreduceConfig.CONFIG_FAMILY,
                MapreduceConfig.MAPREDUCE_LOCAL_QUALIFIERS,MapreduceConfig.MAPREDUCE_LOCAL_ROW);

        boolean local;

        // Same defaulting rule as the first flag, applied to the first of the second qualifier
        // list. Both flags can be true, and the two blocks run independently.
        if(localMap == null
                || localMap.size() <=0
                || localMap.get(MapreduceConfig.MAPREDUCE_LOCAL_QUALIFIERS[0]) ==null
                || localMap.get(MapreduceConfig.MAPREDUCE_LOCAL_QUALIFIERS[0]).equals("")
                || localMap.get(MapreduceConfig.MAPREDUCE_LOCAL_QUALIFIERS[0]).equals(TRUE_VALUE)){
            local=true;
        }else {
            local=false;
        }

        /*CDH本地运行与配置*/
        if(local){
            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>本地CDH打包执行>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            // Both blocks write the same quorum constant, so running both leaves it unchanged.
            // Only this block sets the MapReduce framework name.
            conf.set(MapreduceConfig.HBASE_ZOOKEEPER_QUORUM_CODE, MapreduceConfig.HBASE_ZOOKEEPER_QUORUM);
            conf.set(MapreduceConfig.MAPREDUCE_FRAMEWORK_NAME_CODE,MapreduceConfig.MAPREDUCE_FRAMEWORK_NAME);


        }
        return conf;
    }

}
