/*
 * Tests how ImportCsvImpl turns a map keyed by ImportCsvConf codes into CSV key and value strings.
 * The line number passed in decides whether a header comes first.
 */
package com.draridex.kshfx.neo4j.batch.importer.impl;

import static org.junit.Assert.assertEquals;

import com.draridex.kshfx.neo4j.batch.importer.ImportCsvConf;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ImportCsvImplTest {

	/**
	 * JUnit builds a new test instance per method, so no test sees another's instance.
	 */
	private final ImportCsvImpl importCsv = new ImportCsvImpl();

	/**
	 * A fresh map for each call, so one test's changes cannot leak into the next row.
	 */
	private static Map<String, String> user() {
		Map<String, String> datas = new HashMap<>();
		datas.put(ImportCsvConf.LABEL_CODE, "User");
		datas.put(ImportCsvConf.START_NODE_SFZH_CODE, "110101");
		datas.put(ImportCsvConf.START_NODE_XM_CODE, "Li");
		datas.put(ImportCsvConf.START_NODE_CREATETIME_CODE, "20190101000000");
		datas.put(ImportCsvConf.START_NODE_UPDATETIME_CODE, "20190102000000");
		return datas;
	}

	@Test
	public void firstUserRowCarriesTheHeaderAndLaterRowsTheLabelAsKey() {
		Map<String, String> first = importCsv.setUserCsvStartNode(1, user());
		assertEquals("1:label", first.get(ImportCsvConf.OKEY_STR_CODE));
		assertEquals("sfzh:string:sfzh\tname:string:name\tcreateTime:string\tupdateTime:string\n"
				+ "User\t110101\tLi\t20190101000000\t20190102000000", first.get(ImportCsvConf.STARTNODE_CODE));

		Map<String, String> later = importCsv.setUserCsvStartNode(2, user());
		assertEquals("User", later.get(ImportCsvConf.OKEY_STR_CODE));
		assertEquals("110101\tLi\t20190101000000\t20190102000000", later.get(ImportCsvConf.STARTNODE_CODE));
	}

	@Test
	public void relationshipRowsLinkThePreviousLineToThisOne() {
		Map<String, String> datas = new HashMap<>();
		datas.put(ImportCsvConf.TYPE_CODE, "stay");
		datas.put(ImportCsvConf.RELS_CREATETIME_CODE, "c");
		datas.put(ImportCsvConf.RELS_UPDATETIME_CODE, "u");
		Map<String, String> second = importCsv.setMrCsvRelationships(2, datas);
		assertEquals("sfzh:string:sfzh", second.get(ImportCsvConf.OKEY_STR_CODE));
		assertEquals("sfzh:string:sfzh\taction:string\tcreateTime:string\tupdateTime:string\n1\t2\tstay\tc\tu",
				second.get(ImportCsvConf.OVALUE_STR_CODE));
		Map<String, String> fifth = importCsv.setMrCsvRelationships(5, datas);
		assertEquals("4", fifth.get(ImportCsvConf.OKEY_STR_CODE));
		assertEquals("5\tstay\tc\tu", fifth.get(ImportCsvConf.OVALUE_STR_CODE));
	}
}
