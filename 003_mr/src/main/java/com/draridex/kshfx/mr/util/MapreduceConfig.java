/*
 * Loads MapReduce and HBase settings from the kshfx-mapreduce.xml resource into static constants.
 * Each *_CODE constant is a lookup key, and the field paired with it holds the value
 * PropertyUtil.getValue returned for that key when the class was initialized. Because those fields
 * are final, later changes to the file are not seen in a running program. Most values stay raw
 * strings, two are wrapped in one-element arrays, and one is turned into a boolean.
 */
package com.draridex.kshfx.mr.util;

import com.draridex.framework.util.PropertyUtil;

public class MapreduceConfig {
	public static final String PROPERTIES_FILE = "kshfx-mapreduce.xml";
	/**
	 * Several keys reuse standard Hadoop and HBase property names as they stand, while others such
	 * as FAMILY_CODE are plain custom names.
	 */
	public static final String MAPRED_REMOTE_OS_CODE="mapred.remote.os";
	public static final String CONFIG_TABLE_NAME_CODE="CONFIG_TABLE_NAME_CODE";
	public static final String FAMILY_CODE="FAMILY_CODE";
	public static final String MAPREDUCE_ISLOCAL_QUALIFIER_CODE="MAPREDUCE_ISLOCAL_QUALIFIER_CODE";
	public static final String MAPREDUCE_LOCAL_ROW_CODE="MAPREDUCE_LOCAL_ROW_CODE";
	public static final String MAPREDUCE_APP_SUBMISSION_CROSS_PLATFORM_CODE="mapreduce.app-submission.cross-platform";
	public static final String MAPRED_JAR_CODE="mapred.jar";
	public static final String HBASE_ZOOKEEPER_QUORUM_CODE="hbase.zookeeper.quorum";
	public static final String MAPREDUCE_LOCAL_QUALIFIER_CODE="MAPREDUCE_LOCAL_QUALIFIER_CODE";
	public static final String MAPREDUCE_FRAMEWORK_NAME_CODE="mapreduce.framework.name";
	public static final String IS_RUN_FIRST_CODE="gxksh-mr-isRunFirst";
	public static final String MODEL_TYPE_CODE="MODEL_TYPE_CODE";
	public static final String MAPREDUCE_REDUCE_SPECULATIVE_CODE="mapreduce.reduce.speculative";
	public static final String REDUCE1_TASKS_NUM_CODE="reduce1_tasks_num";
	public static final String REDUCE2_TASKS_NUM_CODE="reduce2_tasks_num";
	public static final String HDFS_TMP_PATH_CODE="hdfs_tmp_path";
	public static final String IS_COMPRESS_OUTPUT_CODE="IS_COMPRESS_OUTPUT_CODE";
	/**
	 * The lookup result is wrapped as the only element of an array, the same way as
	 * MAPREDUCE_LOCAL_QUALIFIERS below.
	 */
	public static final String[] MAPREDUCE_ISLOCAL_QUALIFIERS= {PropertyUtil.getValue(PROPERTIES_FILE, MAPREDUCE_ISLOCAL_QUALIFIER_CODE) };
	public static final String CONFIG_TABLE=PropertyUtil.getValue(PROPERTIES_FILE,CONFIG_TABLE_NAME_CODE);
	public static final String CONFIG_FAMILY=PropertyUtil.getValue(PROPERTIES_FILE,FAMILY_CODE);
	public static final String MAPREDUCE_LOCAL_ROW=PropertyUtil.getValue(PROPERTIES_FILE,MAPREDUCE_LOCAL_ROW_CODE);
	public static final String MAPRED_REMOTE_OS=PropertyUtil.getValue(PROPERTIES_FILE,MAPRED_REMOTE_OS_CODE);
	public static final String MAPREDUCE_APP_SUBMISSION_CROSS_PLATFORM=PropertyUtil.getValue(PROPERTIES_FILE,MAPREDUCE_APP_SUBMISSION_CROSS_PLATFORM_CODE);
	public static final String MAPRED_JAR=PropertyUtil.getValue(PROPERTIES_FILE,MAPRED_JAR_CODE);
	public static final String HBASE_ZOOKEEPER_QUORUM=PropertyUtil.getValue(PROPERTIES_FILE,HBASE_ZOOKEEPER_QUORUM_CODE);
	public static final String[] MAPREDUCE_LOCAL_QUALIFIERS= {PropertyUtil.getValue(PROPERTIES_FILE,MAPREDUCE_LOCAL_QUALIFIER_CODE) };
	public static final String MAPREDUCE_FRAMEWORK_NAME=PropertyUtil.getValue(PROPERTIES_FILE,MAPREDUCE_FRAMEWORK_NAME_CODE);
	public static final String IS_RUN_FIRST=PropertyUtil.getValue(PROPERTIES_FILE,IS_RUN_FIRST_CODE);
	public static final String MODEL_TYPE=PropertyUtil.getValue(PROPERTIES_FILE, MODEL_TYPE_CODE);
	/**
	 * Only the exact lowercase text "true" gives true, and "TRUE" or "yes" give false. The lookup
	 * must return a non-null value, because equals is called on it while the class initializes.
	 */
	public static final boolean MAPREDUCE_REDUCE_SPECULATIVE=PropertyUtil.getValue(PROPERTIES_FILE, MAPREDUCE_REDUCE_SPECULATIVE_CODE).equals("true");
	/**
	 * Task counts are kept as text and nothing here parses them, so a non-numeric value is not
	 * detected when the class loads.
	 */
	public static final String REDUCE1_TASKS_NUM=PropertyUtil.getValue(PROPERTIES_FILE,REDUCE1_TASKS_NUM_CODE);
	public static final String REDUCE2_TASKS_NUM=PropertyUtil.getValue(PROPERTIES_FILE,REDUCE2_TASKS_NUM_CODE);
	public static final String HDFS_TMP_PATH=PropertyUtil.getValue(PROPERTIES_FILE,HDFS_TMP_PATH_CODE);
	public static final String IS_COMPRESS_OUTPUT=PropertyUtil.getValue(PROPERTIES_FILE,IS_COMPRESS_OUTPUT_CODE);
}
