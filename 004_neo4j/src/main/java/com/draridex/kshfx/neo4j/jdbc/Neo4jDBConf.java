package com.draridex.kshfx.neo4j.jdbc;

/**
 * Neo4j使用常量
 *
 */
public class Neo4jDBConf {
	/**
	 * neo4j数据库连接地址
	 */
	public final static String DB_DZ = "DB_DZ";
	/**
	 * label业务名称
	 */
	public final static String LABEL_YWMC = "LABEL_YWMC";
	/**
	 * 身份证号icon
	 */
	public final static String NODE_SFZH_NAME = "NODE_SFZH_NAME";

	/**
	 * 姓名icon
	 */
	public final static String NODE_XM_NAME = "NODE_XM_NAME";
	/**
	 * 关系类型名称
	 */
	public final static String RELATIONSHIP_TYPE_NAME = "RELATIONSHIP_TYPE_NAME";

	/**
	 * neo4j导入配置信息
	 */
	public final static String GET_NEO4J_BATCHINSERTER_CONFIGURES = "select DB_DZ,"
			+ "        LABEL_YWMC,"
			+ "       NODE_SFZH_NAME,"
			+ "       NODE_XM_NAME,"
			+ "       RELATIONSHIP_TYPE_NAME" + "   from B_GXKSH_NEO4J_BATCHINSERTER where SFQY = 1  AND  RYGX_LX = ?";

	/**
	 * select B_BIMP_TITLE info by imp_type
	 */
	public final static String B_BIMP_TITLE_SQL = "select t.SYSTEMID, t.TYPE_ID, t.TITLE_VALUE, t.SORT_NUM, t.GLZD_TYPE, t.GLZD_BZ, t.GLZD_NAME, GLZD_ISDATE, t.GLZD_ISTIME, t.CREATE_TIME from B_BIMP_PZXXB p, B_BIMP_TITLE t where t.type_id = p.systemid and p.type = ? and t.t_type = ? and t.SCBZ = 0 and p.SCBZ = 0 order by t.sort_num ";

	/**
	 * select B_BIGWID_TAB_TASK and B_BIGWID_TAB_GGPZXX info
	 */
	public final static String B_BIGWID_TAB_TASK_SQL = "select t.BIGWID_ID,\n"
			+ "       t.TASK_NAME,\n"
			+ "       t.JOB_NAME,\n"
			+ "       t.JAR_NAME,\n"
			+ "       t.TMP_TARGET_DIR,\n"
			+ "       t.SOURCE_TABLE,\n"
			+ "       t.SOURCE_TABLE_FAMILY,\n"
			+ "       t.TARGET_TABLE,\n"
			+ "       t.TARGET_TABLE_FAMILY,\n"
			+ "       t.TARGET_TABLE_ROWKEY,\n"
			+ "       g.SCAN_CACHE,\n"
			+ "       g.SCAN_BATCH, \n"
			+ "       g.REDUCE_NUM, \n"
			+ " g.TARGET_TABLE_ROWKEY_DELIM,  g.TARGET_TABLE_QUALIFIER_DELIM,  g.TARGET_TABLE_VALUE_DELIM        from B_BIGWID_TAB_TASK t,B_BIGWID_TAB_GGPZXX g\n"
			+ "       where t.bigwid_id = g.systemid\n"
			+ "       and g.bigwid_type = ? and t.task_name = ? ";

	/**
	 * update B_NEO4J_INCR_ZLXX info (startTime and endTime)
	 */
	public final static String NEO4j_UPDATE_INCRTIME_BY_ZLXX = "update B_NEO4J_INCR_ZLXX\n"
			+ "   SET (INCR_START_TIME, INCR_END_TIME) =\n"
			+ "       (select to_date(?, 'yyyy/mm/dd hh24:mi:ss'),\n"
			+ "               to_date(?, 'yyyy/mm/dd hh24:mi:ss')\n"
			+ "          from dual)\n" + " where imp_type = ? ";

	/**
	 * UPDATE B_NEO4J_INCR_ZLXX RESULT_TYPE
	 */
	public final static String NEO4j_UPDATE_INCR_RESULT_TYPE = "update B_NEO4J_INCR_ZLXX \n"
			+ "SET RESULT_TYPE = ? \n" + "where IMP_TYPE = ? ";

	/**
	 * select B_BIGWID_TAB_QUALIFIER info
	 */
	public final static String B_BIGWID_TAB_QUALIFIER = "SELECT f.TASK_NAME,\n"
			+ "       f.QUALIFIER_NAME,\n"
			+ "       f.QUALIFIER_VALUE,\n"
			+ "       f.QUALIFIER_NAME_IS_TIME,\n"
			+ "       f.QUALIFIER_NAME_DATA_TYPE,\n"
			+ "       f.QUALIFIER_NAME_TYPE,\n"
			+ "       f.QUALIFIER_VALUE_IS_TIME,\n"
			+ "       f.QUALIFIER_VALUE_DATA_TYPE,\n"
			+ "       f.QUALIFIER_VALUE_TYPE  FROM B_BIGWID_TAB_QUALIFIER f\n"
			+ "  where f.task_name = ? and f.SCBZ = 0 ";

	/**
	 * select B_NEO4J_INCR_ZLXX info
	 */
	public final static String B_NEO4J_INCR_ZLXX_ORACLE_MR = "select z.IMP_TYPE,\n"
			+ "       z.TASK_NAME,\n"
			+ "       z.INCR_TYPE,\n"
			+ "       z.INCR_FIELDS,\n"
			+ "       z.INCR_START_TIME,\n"
			+ "       z.INCR_END_TIME,\n"
			+ "       z.RESULT_TYPE,\n"
			+ "       o.DRIVER,\n"
			+ "       o.DBURL,\n"
			+ "       o.DBUSER,\n"
			+ "       o.DBPASSWORD,\n"
			+ "       o.JAR_NAME,\n"
			+ "       o.SOURCE_TABLE,\n"
			+ "       o.SOURCE_TABLE_FIELDS,\n"
			+ "       o.SELECTSQL,\n"
			+ "       o.MAXMINSQL,\n"
			+ "       o.NUM_REDUCE_TASKS,\n"
			+ "       o.MAP_RETURN_CONDITION\n"
			+ " from B_NEO4J_INCR_ZLXX z, B_NEO4j_INCR_ORACLE_MR o\n"
			+ " where z.TASK_NAME = o.TASK_NAME\n"
			+ "   and z.IMP_TYPE = ? ";

	/**
	 * select b_bimp_mr_hbase info
	 */
	public final static String B_BIMP_MR_HBASE_SQL = " select t.* from B_BIMP_PZXXB p, B_BIMP_MR_HBASE t where p.type = ? and p.systemid = t.type_id and p.SCBZ = 0 and t.SCBZ = 0 ";

	/**
	 * select B_USER_BIGTAB_PZXXB info
	 */
	public final static String GET_USER_BIGTABLE_PZXX = "select SOURCE_TABLE_YWMC,ZJHM_ZD_YWMC,XM_ZD_YWMC, HBASE_TABLE_NAME from B_USER_BIGTAB_PZXXB where code = ? ";

	/**
	 * insert b_neo4j_incr_log
	 */
	public final static String NEO4J_INCR_INSERT_LOG = "insert into B_NEO4J_INCR_LOG(SYSTEMID, IMP_TYPE, TASK_NAME, INCR_TYPE, SOURCE_TABLE, RESULT_TYPE, RARGET_IP) "
			+ "VALUES(?, ?, ?, ?, ?, ?, ?)";

	/**
	 * update b_neo4j_incr_log
	 */
	public final static String NEO4J_INCR_UPDATE_LOG = "update B_NEO4J_INCR_LOG SET (SOURCE_COUNT, NODE_TOTAL, RELS_COUNT, RESULT_TYPE, RESULT_INFO) = (select ?, ?, ?, ?, ? from dual) where SYSTEMID = ? ";

	/**
	 * select B_NEO4J_HIVE
	 */
	public final static String B_NEO4J_HIVE = "select t.* from B_NEO4J_HIVE t where t.IMP_TYPE = ? and SCBZ = 0";

	/**
	 * 获取配置信息
	 */
	public final static String B_BIMP_TITLE1 = "select t.SYSTEMID, t.TYPE_ID, t.TITLE_VALUE, t.SORT_NUM, t.GLZD_TYPE, t.GLZD_BZ, t.GLZD_NAME, GLZD_ISDATE, t.GLZD_ISTIME, t.CREATE_TIME from B_BIMP_PZXXB p, B_BIMP_TITLE t where t.type_id = p.systemid and p.type = ? and t.SCBZ = 0 and p.SCBZ = 0 order by t.sort_num ";

	/**
	 * 获取配置信息
	 */
	public final static String B_BIMP_PZXXB = "select * from B_BIMP_PZXXB t where t.type = ? and t.SCBZ = 0";
}
