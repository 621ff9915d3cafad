/*
 * Exercises HBase-backed MapReduce drivers on rows written straight into tables with column family
 * CF. The H2 settings tables are loaded from a SQL script once per class. Each test seeds its
 * sources through rows and runs a driver by main, runMain or by building its job. It then reads
 * back the target table, the job counters or the files written under /tmp/data. The user-table
 * test deletes settings midway and calls config to restore them, so later tests see the script's
 * rows.
 */
package com.draridex.kshfx.mr.sjfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.hbase.util.HBaseUtil;
import com.draridex.kshfx.mr.bigwidtab.WideTablesTest;
import com.draridex.kshfx.mr.neo4j.fulldose.BatchImportBaseDriver;
import com.draridex.kshfx.mr.sjfx.gxfx.base.CsvBaseDriver;
import com.draridex.kshfx.mr.sjfx.gxfx.csv.user.UserNodeCsvMapper;
import com.draridex.kshfx.mr.sjfx.template.DriverTemplate;
import com.draridex.kshfx.mr.sjfx.user.UserBigTabDriver;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Test;

public class HBaseDriversTest {

	/**
	 * One shared helper from getInstance serves every test and rows.
	 */
	private static final HBaseUtil hbase = HBaseUtil.getInstance();

	/** Rows of family CF: "rowkey;QUALIFIER=value;...". */
	public static void rows(String table, String... rows) {
		// A table is created with family CF on first use; calling rows with no row strings only
		// makes sure a target table exists.
		if (!hbase.isTableExists(table)) {
			hbase.createTab(table, "CF");
		}
		for (String row : rows) {
			// Example: "r1;SFZH=110;NAME=Li" gives row key r1 with columns SFZH=110 and NAME=Li;
			// each part after the key needs an '='.
			String[] parts = row.split(";");
			Put put = new Put(Bytes.toBytes(parts[0]));
			for (int i = 1; i < parts.length; i++) {
				// Limit 2 keeps any further '=' inside the value.
				String[] qualifierValue = parts[i].split("=", 2);
				put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes(qualifierValue[0]), Bytes.toBytes(qualifierValue[1]));
			}
			// Each put must report success, so the test stops at the row that failed to write.
			assertTrue(hbase.dataPut(table, put));
		}
	}

	private static List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	@BeforeClass
	public static void config() throws Exception {
		try (Connection conn = DBUtil.getConnection()) {
			RunScript.execute(conn, new InputStreamReader(HBaseDriversTest.class.getResourceAsStream("/mr-config.sql"), "UTF-8"));
		}
	}

	@Test
	public void userBigTableMergesTheSourcesByIdNumber() throws Exception {
		// A time-based id gives a row key that no earlier run left in the target table.
		String id = "1" + System.currentTimeMillis();
		// r0 has no SFZH and r00 no BZK_GXSJ; only r00 is checked, under the fresh id.
		rows("T_UB_SRC1", "r0;NAME=Nobody;BZK_GXSJ=20190303", "r00;SFZH=" + id + ";NAME=Zhou", "r1;SFZH=110;NAME=Li;BZK_GXSJ=20190101");
		rows("T_UB_TARGET");
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
			// Dropping the settings of T_UB_SRC2 makes the first run read T_UB_SRC1 alone.
			st.execute("delete from B_USER_BIGTAB_PZXXB where SOURCE_TABLE_YWMC = 'T_UB_SRC2'");
		}
		UserBigTabDriver.main(new String[0]);
		assertEquals("Zhou", hbase.dataGet("T_UB_TARGET", "CF", id).get("XM"));
		// Restores the deleted settings before T_UB_SRC2 is seeded and the driver runs again.
		config();

		rows("T_UB_SRC2", "r2;ZJHM=120;XM=Wang;BZK_GXSJ=20190202");
		rows("T_UB_TARGET");
		UserBigTabDriver.main(new String[0]);
		Map<String, String> li = new HashMap<>();
		li.put("SYSTEMID", "r1");
		li.put("XM", "Li");
		li.put("BZK_GXSJ", "20190101");
		// The expected map has exactly three columns: NAME arrives as XM, the source row key r1 as
		// SYSTEMID, and no SFZH column is kept.
		assertEquals(li, hbase.dataGet("T_UB_TARGET", "CF", "110"));
		assertEquals("Wang", hbase.dataGet("T_UB_TARGET", "CF", "120").get("XM"));
	}

	@Test
	public void userCsvHasAHeaderAndSkipsRowsWithoutNameOrFullTime() throws Exception {
		// Row 130 lacks XM and row 140 has only a year in GXSJ; these are the two the LINESKIP
		// counter expects.
		rows("T_CSV_USER", "110;XM=Li;GXSJ=2019-01-02 03:04:05;SID=s1", "120;XM=Wang;GXSJ=2019-02-03 04:05:06;SID=s2",
				"130;GXSJ=2019-01-01 00:00:00;SID=s3", "140;XM=Zhao;GXSJ=2019;SID=s4");
		CsvBaseDriver driver = new CsvBaseDriver("0400");
		Job job = driver.jobInit(driver.confInit());
		assertTrue(job.isSuccessful());
		assertEquals(2, job.getCounters().findCounter(UserNodeCsvMapper.Counter.LINESKIP).getValue());
		assertEquals(2, job.getCounters().findCounter(UserNodeCsvMapper.Counter.OUTPUTCOUNT).getValue());
		// GXSJ loses its separators: "2019-01-02 03:04:05" becomes 20190102030405, written as both
		// createTime and updateTime after the header line.
		assertEquals(Arrays.asList("1:label\tsfzh:string:sfzh\tname:string:name\tcreateTime:string\tupdateTime:string",
				"User\t110\tLi\t20190102030405\t20190102030405", "User\t120\tWang\t20190203040506\t20190203040506"),
				lines(new File(FileOutputFormat.getOutputPath(job).toUri().getPath(), "part-r-00000")));
	}

	@Test
	public void disabledAnalysisTypeStopsBeforeAnyJob() throws Exception {
		// For type 0409, confInit must return null, so no job is built.
		assertNull(new CsvBaseDriver("0409").confInit());
	}

	@Test
	public void batchImportWritesNodeAndRelationshipCsvAndSkipsBlankRelationshipColumns() throws Exception {
		// r3 has a blank ZJHM and r4 an empty JC. The test expects CA2 in neither file, CA1 once
		// despite two rows, and CA3 with an empty last column.
		rows("T_BI_SRC", "r1;ZJHM=110;HBH=CA1;QFSJ=2019-01-02 03:04:05;JC=T1", "r2;ZJHM=120;HBH=CA1;QFSJ=2019-01-02 03:04:05;JC=T1",
				"r3;ZJHM= ;HBH=CA2;QFSJ=2019-01-02 03:04:05", "r4;ZJHM=130;HBH=CA3;QFSJ=2019-01-02 03:04:05;JC=");
		assertEquals(0, WideTablesTest.runMain(BatchImportBaseDriver.class, "0205"));
		assertEquals(Arrays.asList("flightId:ID(Flight)\thbh\tqfsj\tjc", "Flight\tCA1\t20190102030405\tT1", "Flight\tCA3\t20190102030405\t"),
				lines(new File("/tmp/data/bimp/0205/Flight_node-r-00000")));
		// Relationship line order is not fixed, so the lines after the header are sorted before
		// comparing.
		List<String> rels = lines(new File("/tmp/data/bimp/0205/Flight_rels-r-00000"));
		assertEquals(":START_ID\t:END_ID\t:TYPE", rels.get(0));
		assertEquals(Arrays.asList("110\tCA1\tTAKE", "120\tCA1\tTAKE", "130\tCA3\tTAKE"), rels.subList(1, 4).stream().sorted().collect(java.util.stream.Collectors.toList()));
		assertEquals(4, rels.size());
		// Without the type argument the driver is expected to exit with code 1.
		assertEquals(1, WideTablesTest.runMain(BatchImportBaseDriver.class));
	}

	@Test
	public void templateJobRunsToSuccess() throws Exception {
		// One source row is enough for the template job to leave a _SUCCESS marker and one map
		// output file.
		rows("V_B_RYLX", "r1;XM=Li");
		DriverTemplate.main(new String[0]);
		assertTrue(new File("/tmp/data/gxksh/_SUCCESS").exists());
		assertTrue(new File("/tmp/data/gxksh/part-m-00000").exists());
	}
}
