/*
 * Exercises HBaseUtil against a live cluster: pre-split table creation, creation over an explicit
 * key range, row reads with and without a qualifier filter, and the value lookups on the CONFIG
 * table. JUnit makes a new instance per test, and each instance takes a millisecond suffix that it
 * appends to table and row names, so runs don't meet earlier data.
 */
package com.draridex.kshfx.hbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;

public class HBaseUtilTest {

	private final HBaseUtil hBaseUtil = HBaseUtil.getInstance();
	private final String suffix = Long.toString(System.currentTimeMillis());

	/**
	 * Builds a Put on family CF from alternating qualifier and value arguments; an odd count
	 * throws ArrayIndexOutOfBoundsException on the unpaired last name.
	 */
	static Put put(String rowkey, String... qualifierValues) {
		Put put = new Put(Bytes.toBytes(rowkey));
		for (int i = 0; i < qualifierValues.length; i += 2) {
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes(qualifierValues[i]), Bytes.toBytes(qualifierValues[i + 1]));
		}
		return put;
	}

	/**
	 * Counts the region locations of a table over a fresh connection, which try-with-resources
	 * closes once the count is taken.
	 */
	private int regions(String table) throws Exception {
		try (Connection connection = ConnectionFactory.createConnection(hBaseUtil.getHBaseConfiguration())) {
			return connection.getRegionLocator(TableName.valueOf(table)).getAllRegionLocations().size();
		}
	}

	@Test
	public void tablesArePreSplitOnAaaToZzzKeys() throws Exception {
		String first = "T_SPLIT_A" + suffix, second = "T_SPLIT_B" + suffix;
		// Four partitions give three split keys and so four regions per table; the returned
		// message must mention the second table created.
		assertTrue(hBaseUtil.createTablesByYSplitRegion(new String[]{first, second}, 4).contains(second));
		assertTrue(hBaseUtil.isTableExists(first) && hBaseUtil.isTableExists(second));
		assertEquals(4, regions(first));
		assertEquals(4, regions(second));
		// An existing table does not throw: the call returns a fixed message that names it.
		assertEquals("输入创建的表'" + first + "'已经存在！！！", hBaseUtil.createTablesByYSplitRegion(new String[]{first}, 4));
	}

	@Test
	public void createTabSplitsBetweenTheFirstThreeLettersOfItsKeys() throws Exception {
		String table = "T_RANGE" + suffix;
		// Going by the test name, only the first three letters of each end count, so AAAX to AAZ
		// acts as AAA to AAZ and five partitions give five regions.
		assertTrue(hBaseUtil.createTab(table, new String[]{"CF"}, true, "AAAX", "AAZ", 5));
		assertEquals(5, regions(table));
	}

	@Test
	public void dataGetReadsTheRowOrOnlyTheAskedQualifiers() {
		String table = "T_GET" + suffix;
		assertTrue(hBaseUtil.createTab(table, "CF"));
		assertTrue(hBaseUtil.dataPut(table, put("r1", "XM", "Li", "ZJHM", "110101")));
		Map<String, String> row = new HashMap<>();
		row.put("XM", "Li");
		row.put("ZJHM", "110101");
		assertEquals(row, hBaseUtil.dataGet(table, "CF", "r1"));
		assertEquals(Collections.singletonMap("XM", "Li"), hBaseUtil.dataGet(table, "CF", new String[]{"XM"}, "r1"));
		// A missing row gives an empty map, not null.
		assertEquals(Collections.emptyMap(), hBaseUtil.dataGet(table, "CF", "absent"));
	}

	@Test
	public void configValuesComeFromTableConfig() {
		if (!hBaseUtil.isTableExists("CONFIG")) {
			hBaseUtil.createTab("CONFIG", "CF");
		}
		assertTrue(hBaseUtil.dataPut("CONFIG", put("KSHFX_TEST" + suffix, "A", "1", "B", "2")));
		assertEquals("1", HBaseUtil.getValueFromHBase("KSHFX_TEST" + suffix, "A"));
		// An unknown qualifier reads back as the empty string rather than null.
		assertEquals("", HBaseUtil.getValueFromHBase("KSHFX_TEST" + suffix, "C"));
		assertEquals(Collections.singletonMap("B", "2"), HBaseUtil.getValuesFromHBase("KSHFX_TEST" + suffix, new String[]{"B"}));
	}
}
