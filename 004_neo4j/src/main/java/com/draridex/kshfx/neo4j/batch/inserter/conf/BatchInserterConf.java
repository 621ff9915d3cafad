/*
 * Holds the mutable static string keys that BatchInserterUtilImpl reads from its data and
 * configuration maps.
 */
package com.draridex.kshfx.neo4j.batch.inserter.conf;

/**
 * 
 *<p>name     : BatchInserterConf.java</p>
 *<p>describe :</p>  先实现批量的简单操作
 */
@Deprecated
public class BatchInserterConf {
	
	
	/*url dbbase */
	public static String GXFX_LX_CODE="GXFX_LX";
	public static String DB_DZ_CODE="DB_DZ";
	
	/* node attr */
	public static String LABEL_YWMC_CODE="LABEL_YWMC";
	/**
	 * Looked up in the configuration map; the value found there becomes the property name of the
	 * sfzh value on both nodes.
	 */
	public static String NODE_SFZH_NAME_CODE="NODE_SFZH_NAME";
	public static String NODE_XM_NAME_CODE="NODE_XM_NAME";
	public static String NODE_SFZH_VALUE_CODE="NODE_SFZH_VALUE";
	public static String NODE_XM_VALUE_CODE="NODE_XM_VALUE";
	/**
	 * This key text is also stored directly as the node property name for the creation time.
	 */
	public static String NODE_CREATETIME_VALUE_CODE="NODE_CREATETIME_VALUE_CODE";
	public static String NODE_UPDATETIME_VALUE_CODE="NODE_UPDATETIME_VALUE_CODE";
	
	/*relationships attr */
	public static String RELATIONSHIP_TYPE_NAME_CODE="RELATIONSHIP_TYPE_NAME";
	public static String RELATIONSHIP_PARAMS_CREATETIME_CODE="RELATIONSHIP_PARAMS_CREATETIME_CODE";
	public static String RELATIONSHIP_PARAMS_UPDATETIME_CODE="RELATIONSHIP_PARAMS_UPDATETIME_CODE";
}
