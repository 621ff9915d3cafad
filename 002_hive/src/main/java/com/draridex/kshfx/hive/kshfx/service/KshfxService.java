/*
 * Builds and runs the HiveQL that exposes an HBase table to Hive for one import type. The
 * constructor loads three configuration records through KshfxDao and caches the Hive table prefix
 * and source table name. From that state the builder methods produce a create-external-table
 * statement, a create-index statement and an index rebuild statement. The execute methods pass
 * these strings to KshfxDao.execute, and the index is created before it is rebuilt. The Hive table
 * is named prefix plus source table, while its HBase table name is the bare source table.
 */
package com.draridex.kshfx.hive.kshfx.service;

import com.draridex.kshfx.hive.kshfx.action.HBaseExternalTable;
import com.draridex.kshfx.hive.kshfx.dao.KshfxDao;
import com.draridex.kshfx.hive.kshfx.model.B_NEO4J_HIVE;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_PZXXB;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_TITLE;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 快速画像业务
 *
 */
public class KshfxService {
	private static Logger LOGGER = Logger.getLogger(HBaseExternalTable.class);
	
	private B_BIMP_PZXXB b_bimp_pzxxb;
	private List<B_BIMP_TITLE> b_bimp_titles;
	private B_NEO4J_HIVE b_neo4J_hive;
	private String hiveTablePrefix;
	private String sourceTable;

	
	public KshfxService(String impType) {
		// The B_NEO4J_HIVE and B_BIMP_PZXXB results are dereferenced right away, so a missing
		// record for impType ends construction with a NullPointerException.
		b_bimp_pzxxb = KshfxDao.getBImpPzxxb(impType);
		b_bimp_titles = KshfxDao.getBImpTitleList(impType);
		b_neo4J_hive = KshfxDao.getBNeo4jHive(impType);
		hiveTablePrefix = b_neo4J_hive.getHIVE_TABLE_PREFIX();
		sourceTable = b_bimp_pzxxb.getSOURCE_TABLE();
	}
	
	/**
	 * 创建外部表的hql
	 * @return
	 */
	public String createExternalTableHql() {
		Set<String> gnzds = KshfxDao.getSourceTableGnzd(b_bimp_titles);
		StringBuilder hqlSb = new StringBuilder();
		//外部表
		hqlSb.append("create external table ").append(hiveTablePrefix).append(sourceTable).append("(SYSTEMID string,");
		//字段
		for (String glzd : gnzds) {
			// Every column is declared as string; SYSTEMID comes first and is mapped to the HBase
			// row key below.
			hqlSb.append(glzd).append(" string,");
		}
		// Drops the trailing comma; with no fields it removes the one after 'SYSTEMID string',
		// leaving a one-column table.
		hqlSb.deleteCharAt(hqlSb.length() - 1);
		hqlSb.append(") \n");
		//存储
		hqlSb.append("stored by 'org.apache.hadoop.hive.hbase.HBaseStorageHandler' \n");
		//列簇
		hqlSb.append("with serdeproperties ('hbase.columns.mapping'=':key,");
		//列簇下字段
		for (String glzd : gnzds) {
			//外表列簇所有字段映射到phoenix表的一个CF族中
			hqlSb.append("CF:").append(glzd).append(",");
		}
		// Both loops walk the same unchanged Set, so the n-th field column lines up with the n-th
		// CF mapping, since Hive pairs columns with hbase.columns.mapping by position. Example:
		// prefix H_, table T and fields A and B give columns (SYSTEMID,A,B) and mapping
		// ':key,CF:A,CF:B'.
		hqlSb.deleteCharAt(hqlSb.length() - 1);
		hqlSb.append("') \n");
		//外表主表和Phoenix表Hbase映射
		hqlSb.append("tblproperties(\"hbase.table.name\" = \"");
		hqlSb.append(sourceTable).append("\")");
		
		return hqlSb.toString();
	}
	
	/**
	 * 为外部表创建索引的hql
	 * 
	 * 实例sql ：
	 * create index TEST_EXTERNAL_TABLE_INDEX on table TEST_EXTERNAL_TABLE(SYSTEMID)
	 * as 'org.apache.hadoop.hive.ql.index.compact.CompactIndexHandler'
	 * with deferred rebuild
	 * in table TEST_EXTERNAL_TABLE_INDEX_TABLE
	 * Partitioned By(....)
	 * Comment 'By SYSTEMID'
	 *
	 * @return
	 */
    public String createExternalTableIndexHql() {
		StringBuilder hqlSb = new StringBuilder();		
		// The split argument is a regex, so the pipe is escaped; INDEX_FIELD 'SYSTEMID|NAME'
		// yields index columns (SYSTEMID,NAME) and the same list in the trailing Comment.
		String[] indexFieldArr = b_neo4J_hive.getINDEX_FIELD().split("\\|");
		String partitionFields = b_neo4J_hive.getPARTITION_FIELD();
		//索引表名称
		hqlSb.append("create index ").append(hiveTablePrefix).append(sourceTable).append("_INDEX").append(" on table ");
		//外部主表名称
		hqlSb.append(hiveTablePrefix).append(sourceTable).append("(");
		//索引字段
		for (String indexField : indexFieldArr) {
			hqlSb.append(indexField).append(",");
		}
		hqlSb.deleteCharAt(hqlSb.length() - 1);
		hqlSb.append(") \n");
		hqlSb.append("as 'org.apache.hadoop.hive.ql.index.compact.CompactIndexHandler' \n");
		hqlSb.append("with deferred rebuild \n");
		hqlSb.append("idxproperties ('creator'='hiveuser') \n");
		hqlSb.append("in table ").append(hiveTablePrefix).append(sourceTable).append("_INDEX_TABLE \n");
		//如果分区字段不为空，需要追加分区字段
		if(partitionFields != null && !partitionFields.trim().equals("")){
			 // Only a non-blank PARTITION_FIELD adds this clause; 'DT|AREA' becomes Partitioned By
			 // (DT,AREA).
			 hqlSb.append("Partitioned By (");
			 String[] partitionFieldArr = partitionFields.split("\\|");
			 for (String partitionField : partitionFieldArr) {
				 hqlSb.append(partitionField).append(",");
			 }
			 hqlSb.deleteCharAt(hqlSb.length() - 1);
			 hqlSb.append(") \n");
		}
		//备注
		hqlSb.append("Comment 'Employees indexed by ");
		for (String indexField : indexFieldArr) {
			hqlSb.append(indexField).append(",");
		}
		hqlSb.deleteCharAt(hqlSb.length() - 1);
		hqlSb.append("'");
		
		return hqlSb.toString();
	}
	
    /**
     * 加载外部表索引的hql
     * 实例sql 
     * Alter index test_external_table_index
     * ON test_external_table rebuild
     * @return
     */
    public String toLoadExternalTableIndexDataHql(){
    	// The index and table names must match those built in createExternalTableIndexHql, since
    	// this rebuild fills that deferred index.
    	return "alter index "+ hiveTablePrefix + sourceTable + "_INDEX" + " on " + hiveTablePrefix + sourceTable + " rebuild";
    }
    
    /**
     * 创建外部表
     * @throws SQLException 
     */
    public boolean createHbaseExternalTableByImptype() throws SQLException{
		String hql = createExternalTableHql();
		KshfxDao.execute(hql);
		// Always returns true; a failure surfaces as the SQLException from execute.
		return true;
    }
    
    /**
     * 创建索引表 并 加载索引数据
	 * @throws SQLException 
     */
    public boolean createIndexOrLoadIndexData() throws SQLException{
    	String createHql = createExternalTableIndexHql();
    	String loadHql = toLoadExternalTableIndexDataHql();
    	KshfxDao.execute(createHql);
    	
    	LOGGER.info("创建索引表成功！！！");
    	// Runs after the create so the index exists before it is rebuilt; the flag passed is true
    	// only when IS_MR_LOG equals 1.
    	KshfxDao.execute(loadHql,b_neo4J_hive.getIS_MR_LOG() == 1);
		return true;
    }

	public B_BIMP_PZXXB getB_bimp_pzxxb() {
		return b_bimp_pzxxb;
	}

	public List<B_BIMP_TITLE> getB_bimp_titles() {
		return b_bimp_titles;
	}

	public B_NEO4J_HIVE getB_neo4J_hive() {
		return b_neo4J_hive;
	}

	public String getHiveTablePrefix() {
		return hiveTablePrefix;
	}

	public String getSourceTable() {
		return sourceTable;
	}

   
}
