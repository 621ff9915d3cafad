/*
 * Runs the wide-table MapReduce drivers against HBase and checks the rows they write and the rows
 * they add to hd_etl_log. Setup reuses HBaseDriversTest.config. BigwidTabDriver's normal run
 * happens in this JVM, while WideTabDriver and the argument checks go through runMain in a child
 * JVM. Source rows are written straight to HBase, and a task's log rows are deleted first, so each
 * test sees only its own run.
 */
package com.draridex.kshfx.mr.bigwidtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.hbase.util.HBaseUtil;
import com.draridex.kshfx.mr.bigwidtab.driver.BigwidTabDriver;
import com.draridex.kshfx.mr.bigwidtab.driver.WideTabDriver;
import com.draridex.kshfx.mr.sjfx.HBaseDriversTest;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.BeforeClass;
import org.junit.Test;

public class WideTablesTest {

	private static final HBaseUtil hbase = HBaseUtil.getInstance();

	@BeforeClass
	public static void config() throws Exception {
		HBaseDriversTest.config();
	}

	/** Runs a driver whose main calls System.exit in a JVM of its own and returns its exit status. */
	public static int runMain(Class<?> driver, String... args) throws Exception {
		// Builds a java -cp command with this classpath, the class and its arguments; output and
		// errors both go to a temp log file named after the driver, so the child never blocks on a
		// pipe and its log stays on disk after the test.
		java.util.List<String> command = new java.util.ArrayList<>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(driver.getName());
		Collections.addAll(command, args);
		File log = File.createTempFile(driver.getSimpleName(), ".log");
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
	}

	/**
	 * Pairs alternating arguments into a HashMap; a repeated key keeps its last value.
	 */
	private static Map<String, String> map(String... keyValues) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@Test
	public void bigWideTableBulkLoadsOneRowPerSourceRow() throws Exception {
		// r1 has ZJHM, XM and GXSJ while r2 has only ZJHM, so the second target row shows what the
		// job writes for missing values.
		HBaseDriversTest.rows("T_BIG_SRC", "r1;ZJHM=110;XM=Li;GXSJ=2019-01-02 03:04:05", "r2;ZJHM=120");
		BigwidTabDriver.main(new String[]{"8", "B_BIG"});
		// Target keys join the source row key and ZJHM with a pipe; GXSJ loses its separators,
		// LABEL is P joined to the name, and the constant K sits under an empty qualifier. For r2,
		// with no XM or GXSJ, NAME and GXSJ are empty and LABEL is P alone.
		assertEquals(map("SYSTEMID", "r1", "NAME", "Li", "LABEL", "P|Li", "GXSJ", "20190102030405", "", "K"),
				hbase.dataGet("T_BIG_TGT", "CF", "r1|110"));
		assertEquals(map("SYSTEMID", "r2", "NAME", "", "LABEL", "P", "GXSJ", "", "", "K"), hbase.dataGet("T_BIG_TGT", "CF", "r2|120"));
	}

	@Test
	public void bigWideTableNeedsTypeAndTask() throws Exception {
		// Exit status 2 when only the type is given, 1 for task NO_TASK.
		assertEquals(2, runMain(BigwidTabDriver.class, "8"));
		assertEquals(1, runMain(BigwidTabDriver.class, "8", "NO_TASK"));
	}

	@Test
	public void wideTableFirstRunDropsRowsWithoutDateKeyAndKeepsDateValuePositions() throws Exception {
		HBaseDriversTest.rows("T_WIDE_SRC1");
		HBaseDriversTest.rows("T_DATA_COUNT");
		// Columns are row key, ZJHM, TS as a long or null, TYPE, XM, and BT as a long, null or the
		// text x; r2 has no TS and r3's BT is text.
		Object[][] rows = {{"r1", "210", 1000L, "A", "Li", 5000L}, {"r2", "220", null, "B", "Wang", null}, {"r3", "230", 3000L, "C", "Zhao", "x"}};
		for (Object[] row : rows) {
			Put put = new Put(Bytes.toBytes((String) row[0]));
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("ZJHM"), Bytes.toBytes((String) row[1]));
			if (row[2] != null) {
				put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("TS"), Bytes.toBytes((Long) row[2]));
			}
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("TYPE"), Bytes.toBytes((String) row[3]));
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("XM"), Bytes.toBytes((String) row[4]));
			if (row[5] != null) {
				put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("BT"), row[5] instanceof Long ? Bytes.toBytes((Long) row[5]) : Bytes.toBytes((String) row[5]));
			}
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("PHONE"), Bytes.toBytes("13" + row[0]));
			assertTrue(hbase.dataPut("T_WIDE_SRC1", put));
		}
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
			st.execute("delete from hd_etl_log where taskname = 'W_WIDE1'");
		}

		assertEquals(0, runMain(WideTabDriver.class, "W_WIDE1"));

		// The target key is ZJHM|TS, the qualifier is Q|TYPE, and the value joins XM, BT and PHONE
		// with pipes. r2 has no TS, so nothing is written under 220; r3's text BT leaves the
		// middle field empty.
		assertEquals(Collections.singletonMap("Q|A", "Li|5000|13r1"), hbase.dataGet("T_WIDE_TGT1", "CF", "210|1000"));
		assertTrue(hbase.dataGet("T_WIDE_TGT1", "CF", "220").isEmpty());
		assertEquals(Collections.singletonMap("Q|C", "Zhao||13r3"), hbase.dataGet("T_WIDE_TGT1", "CF", "230|3000"));
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select result, count, addtal from hd_etl_log where taskname = 'W_WIDE1'")) {
			assertTrue(rs.next());
			// Result 1 with count and addtal both 3 is the logged outcome of this first run.
			assertEquals("1 3 3", rs.getString(1) + " " + rs.getLong(2) + " " + rs.getLong(3));
		}
	}

	@Test
	public void wideTableAppliesItsSpecsLogsTheRunAndCountsIt() throws Exception {
		HBaseDriversTest.rows("T_WIDE_SRC");
		HBaseDriversTest.rows("T_DATA_COUNT");
		// r3 has no XM and r4's ZJHM holds a letter, and both must be left out of the target; r2
		// lacks only PHONE and is kept with an empty field.
		String[][] rows = {{"r1", "110", "A", "Li", "139"}, {"r2", "120", "B", "Wang", null}, {"r3", "130", "C", null, null}, {"r4", "14X", "D", "Zhao", null}};
		for (int i = 0; i < rows.length; i++) {
			Put put = new Put(Bytes.toBytes(rows[i][0]));
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("ZJHM"), Bytes.toBytes(rows[i][1]));
			// TS is 1000, 2000, 3000 and 4000 by row position, stored as an 8-byte long.
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("TS"), Bytes.toBytes(1000L * (i + 1)));
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("TYPE"), Bytes.toBytes(rows[i][2]));
			for (int c = 3; c < 5; c++) {
				if (rows[i][c] != null) {
					put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes(c == 3 ? "XM" : "PHONE"), Bytes.toBytes(rows[i][c]));
				}
			}
			assertTrue(hbase.dataPut("T_WIDE_SRC", put));
		}
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
			st.execute("delete from hd_etl_log where taskname = 'W_WIDE'");
			// Unlike the first-run test, W_WIDE gets an earlier successful run, dated one day back
			// by sysdate - 1.
			st.execute("insert into hd_etl_log (systemid, taskname, type, result, count, createdtime) values ('W_OLD', 'W_WIDE', '9', '1', 1, sysdate - 1)");
		}

		assertEquals(0, runMain(WideTabDriver.class, "W_WIDE"));

		// The value fields depend on the task: here they are XM, PHONE and the source row key,
		// where W_WIDE1 gives XM, BT and PHONE.
		assertEquals(Collections.singletonMap("Q|A", "Li|139|r1"), hbase.dataGet("T_WIDE_TGT", "CF", "110|1000"));
		assertEquals(Collections.singletonMap("Q|B", "Wang||r2"), hbase.dataGet("T_WIDE_TGT", "CF", "120|2000"));
		assertTrue(hbase.dataGet("T_WIDE_TGT", "CF", "130|3000").isEmpty());
		assertTrue(hbase.dataGet("T_WIDE_TGT", "CF", "14X|4000").isEmpty());
		// T_DATA_COUNT is keyed by target table name and holds the number of rows written, 2.
		assertEquals("2", hbase.dataGet("T_DATA_COUNT", "CF", new String[]{"L_COUNT"}, "T_WIDE_TGT").get("L_COUNT"));
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select result, count, addtal, log, tablename from hd_etl_log where taskname = 'W_WIDE' and systemid <> 'W_OLD'")) {
			assertTrue(rs.next());
			// The new row, found by leaving out W_OLD, records result 1, count 4, addtal 3 and the
			// target table, and its log text ends with the written count of 2.
			assertEquals("1 4 3 T_WIDE_TGT", rs.getString(1) + " " + rs.getLong(2) + " " + rs.getLong(3) + " " + rs.getString(5));
			assertTrue(rs.getString(4), rs.getString(4).endsWith(":2"));
		}
	}
}
