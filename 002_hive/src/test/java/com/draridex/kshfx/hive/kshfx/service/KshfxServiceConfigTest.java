/*
 * Loads config-0201.sql into the relational database once, then checks that the DAOs read the 0201
 * configuration and that KshfxService turns it into external-table and index HiveQL for import
 * types 0201 and 0209. The last test runs two other JUnit classes that depend on the same rows.
 */
package com.draridex.kshfx.hive.kshfx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.hive.kshfx.dao.KshfxDao;
import com.draridex.kshfx.hive.test.KshfxDaoTest;
import com.draridex.kshfx.hive.test.KshfxServiceTest;

import java.io.InputStreamReader;
import java.sql.Connection;

import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;

public class KshfxServiceConfigTest {

	@BeforeClass
	public static void rows() throws Exception {
		try (Connection conn = DBUtil.getConnection()) {
			RunScript.execute(conn, new InputStreamReader(KshfxServiceConfigTest.class.getResourceAsStream("/config-0201.sql"), "UTF-8"));
		}
	}

	@Test
	public void configOfAnImportTypeIsRead() {
		// Each count is the number of rows config-0201.sql holds for import type 0201; index 1 of
		// the 00 list is its second row.
		assertEquals(3, KshfxDao.getBImpTitleList("0201").size());
		assertEquals(2, com.draridex.kshfx.hive.util.DBUtil.neo4jIncrPzxx("0201", "00").size());
		assertEquals("zjhm", com.draridex.kshfx.hive.util.DBUtil.neo4jIncrPzxx("0201", "00").get(1).getTITLE_VALUE());
		assertEquals("User", com.draridex.kshfx.hive.util.DBUtil.neo4jIncrUserPzxx("0201").getGLZD_BZ());
		assertEquals("T_HIVE_USER", KshfxDao.getBImpPzxxb("0201").getSOURCE_TABLE());
		assertEquals("H_", KshfxDao.getBNeo4jHive("0201").getHIVE_TABLE_PREFIX());
	}

	@Test
	public void externalTableMapsEveryFieldToFamilyCf() {
		// Each source field becomes a string column mapped to family CF, after SYSTEMID, which
		// takes the HBase row key through :key.
		String hql = new KshfxService("0201").createExternalTableHql();
		assertTrue(hql, hql.startsWith("create external table H_T_HIVE_USER(SYSTEMID string,"));
		for (String field : new String[]{"ZJHM", "XM", "GXSJ"}) {
			assertTrue(hql, hql.contains(field + " string") && hql.contains("CF:" + field));
		}
		assertTrue(hql, hql.contains("'hbase.columns.mapping'=':key,CF:")
				&& hql.endsWith("tblproperties(\"hbase.table.name\" = \"T_HIVE_USER\")"));
	}

	@Test
	public void indexIsPartitionedOnlyWhenPartitionFieldsAreSet() {
		KshfxService plain = new KshfxService("0201");
		// The index on ZJHM uses deferred rebuild, so it holds no entries until the alter index
		// rebuild statement below runs.
		assertEquals("create index H_T_HIVE_USER_INDEX on table H_T_HIVE_USER(ZJHM) \n"
				+ "as 'org.apache.hadoop.hive.ql.index.compact.CompactIndexHandler' \nwith deferred rebuild \n"
				+ "idxproperties ('creator'='hiveuser') \nin table H_T_HIVE_USER_INDEX_TABLE \n"
				+ "Comment 'Employees indexed by ZJHM'", plain.createExternalTableIndexHql());
		assertEquals("alter index H_T_HIVE_USER_INDEX on H_T_HIVE_USER rebuild", plain.toLoadExternalTableIndexDataHql());
		// Type 0209 indexes two columns and adds a Partitioned By clause, the form Hive is shown
		// to refuse in HiveJobsTest.
		String partitioned = new KshfxService("0209").createExternalTableIndexHql();
		assertTrue(partitioned, partitioned.contains("HP_T_HIVE_USER(ZJHM,XM) \n")
				&& partitioned.contains("Partitioned By (GXSJ,XM) \n"));
	}

	@Test
	public void junitClassesOfTheConfigPass() {
		// runClasses records failures in its result instead of throwing, so wasSuccessful carries
		// the whole outcome.
		assertTrue(JUnitCore.runClasses(KshfxDaoTest.class, KshfxServiceTest.class).wasSuccessful());
	}
}
