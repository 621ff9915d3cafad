/*
 * Holds the fixed string keys that callers use to fill the datas maps read by ImportCsvImpl, and
 * that ImportCsvImpl uses as keys of the maps it returns.
 */
package com.draridex.kshfx.neo4j.batch.importer;

/**
 * 
 *<p>name     : ImportCsvConf.java</p>
 *<p>describe :</p>  导入数据使用固定的配置 替换
 */
public class ImportCsvConf {
	/* import csv node */
	public final static String LABEL_CODE="LABEL_CODE";
	public final static String START_NODE_SFZH_CODE="START_NODE_SFZH_CODE";
	public final static String START_NODE_XM_CODE="START_NODE_XM_CODE";
	public final static String START_NODE_CREATETIME_CODE="START_NODE_CREATETIME_CODE";
	public final static String START_NODE_UPDATETIME_CODE="START_NODE_UPDATETIME_CODE";

	/**
	 * The key text differs from the constant name, so maps must be filled through this constant
	 * rather than through a literal spelled after the name.
	 */
	public final static String END_NODE_SFZH_CODE="EDN_NODE_SFZH_CODE";
	public final static String END_NODE_XM_CODE="END_NODE_XM_CODE";
	public final static String END_NODE_CREATETIME_CODE="END_NODE_CREATETIME_CODE";
	public final static String END_NODE_UPDATETIME_CODE="END_NODE_UPDATETIME_CODE";

	/* import csv relationships */
	public final static String OKEY_CODE="OKEY_CODE";
	public final static String OKEY_STR_CODE="OKEY_STR_CODE";
	public final static String OVALUE_STR_CODE="OVALUE_STR_CODE";

	public final static String OVALUE_CODE="OVALUE_CODE";
	/**
	 * Key of the node row in the map returned by setUserCsvStartNode; relationship rows come back
	 * under OVALUE_STR_CODE instead.
	 */
	public final static String STARTNODE_CODE="STARTNODE_CODE";
	public final static String TYPE_CODE="TYPE_CODE";
	public final static String RELS_CREATETIME_CODE="RELS_CREATETIME_CODE";
	public final static String RELS_UPDATETIME_CODE="RELS_UPDATETIME_CODE";
}
