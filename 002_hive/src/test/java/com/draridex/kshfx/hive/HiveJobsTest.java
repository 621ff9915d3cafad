/*
 * Integration checks for the Hive module. Setup loads the 0201 configuration rows into the
 * relational database, writes two rows to HBase table T_HIVE_USER, and recreates the Hive tables
 * the tests use. The tests then run HBaseExternalTable for import types 0201 and 0209, walk
 * HiveUtilImpl through a table's lifecycle, run HiveUtilTest in a child JVM, and query through the
 * Spring Hive wiring, reading each result set by its first column, trimmed.
 */
package com.draridex.kshfx.hive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.hbase.util.HBaseUtil;
import com.draridex.kshfx.hive.conn.HiveSpringConnection;
import com.draridex.kshfx.hive.dao.TableRepository;
import com.draridex.kshfx.hive.kshfx.action.HBaseExternalTable;
import com.draridex.kshfx.hive.test.HiveUtilTest;
import com.draridex.kshfx.hive.util.HiveUtil;
import com.draridex.kshfx.hive.util.impl.HiveUtilImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.util.Bytes;
import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class HiveJobsTest {

	/**
	 * HiveUtilImpl has no fields, so one instance is shared by setup and every test; each call
	 * goes through HiveConnection.
	 */
	private static final HiveUtil hive = new HiveUtilImpl();

	@BeforeClass
	public static void rows() throws Exception {
		try (Connection conn = DBUtil.getConnection()) {
			// The script is read as UTF-8 and must run before anything reads the configuration
			// rows that HBaseExternalTable and the services use.
			RunScript.execute(conn, new InputStreamReader(HiveJobsTest.class.getResourceAsStream("/config-0201.sql"), "UTF-8"));
		}
		HBaseUtil hbase = HBaseUtil.getInstance();
		if (!hbase.isTableExists("T_HIVE_USER")) {
			hbase.createTab("T_HIVE_USER", "CF");
		}
		// Row keys equal the ZJHM value, so rows 110 and 120 later appear as SYSTEMID in the
		// external table.
		for (String[] row : new String[][]{{"110", "Li"}, {"120", "Wang"}}) {
			Put put = new Put(Bytes.toBytes(row[0]));
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("ZJHM"), Bytes.toBytes(row[0]));
			put.addColumn(Bytes.toBytes("CF"), Bytes.toBytes("XM"), Bytes.toBytes(row[1]));
			hbase.dataPut("T_HIVE_USER", put);
		}
		try (Statement stmt = hive.getStmt()) {
			// Dropping first makes setup repeatable; dropTable uses if exists, so a table that is
			// absent is no error.
			for (String table : new String[]{"H_T_HIVE_USER", "HP_T_HIVE_USER", "t_bz_ly_lgzsxx", "numbers"}) {
				hive.dropTable(stmt, table);
			}
			// The LinkedHashMap keeps id before name, which the describe check later relies on.
			Map<String, String> columns = new LinkedHashMap<>();
			columns.put("id", "string");
			columns.put("name", "string");
			hive.createTable(stmt, "t_bz_ly_lgzsxx", columns);
			// Binds 1 and a to the two placeholders; this single row is why the Spring test counts
			// 1 in t_bz_ly_lgzsxx.
			hive.execute(hive.getPstmt("insert into table t_bz_ly_lgzsxx values (?, ?)"), new String[]{"1", "a"});
			hive.createTable(stmt, "numbers", columns);
		}
	}

	/**
	 * Collects column 1 of every row, trimmed of surrounding spaces, then closes the result set
	 * but not its statement.
	 */
	private static List<String> firstColumn(ResultSet rs) throws Exception {
		List<String> values = new ArrayList<>();
		while (rs.next()) {
			values.add(rs.getString(1).trim());
		}
		rs.close();
		return values;
	}

	/**
	 * Captures everything the runnable prints to System.out and restores the original stream even
	 * when it throws.
	 */
	private static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void externalTableOverHBaseGetsItsIndexRebuiltWithTheMrLog() throws Exception {
		String log = printed(() -> HBaseExternalTable.main(new String[]{"0201"}));
		// The captured output must hold the index rebuild statement; on failure the whole log
		// becomes the assertion message.
		assertTrue(log, log.contains("alter index H_T_HIVE_USER_INDEX on H_T_HIVE_USER rebuild"));
		try (Statement stmt = hive.getStmt()) {
			assertEquals(Arrays.asList("110", "120"), firstColumn(hive.executeQuery(stmt, "select SYSTEMID from H_T_HIVE_USER order by SYSTEMID")));
			// Hive reports the index name in lower case.
			assertEquals(Arrays.asList("h_t_hive_user_index"), firstColumn(hive.executeQuery(stmt, "show index on H_T_HIVE_USER")));
		}
	}

	@Test
	public void partitionedIndexIsRefusedByHive() throws Exception {
		// For 0209 the external table gets both HBase rows but no index, since Hive does not
		// accept the partitioned index statement.
		HBaseExternalTable.main(new String[]{"0209"});
		try (Statement stmt = hive.getStmt()) {
			assertEquals(2L, (long) hive.countDataRLong(stmt, "HP_T_HIVE_USER"));
			assertTrue(firstColumn(hive.executeQuery(stmt, "show index on HP_T_HIVE_USER")).isEmpty());
		}
		// main must also return normally when given no arguments.
		HBaseExternalTable.main(new String[0]);
	}

	@Test
	public void hiveUtilCoversTheTableLifecycle() throws Exception {
		// load data inpath moves the file into the table's storage, which is why it no longer
		// exists after loading.
		File data = File.createTempFile("numbers", ".txt");
		Files.write(data.toPath(), "1\tone\n2\ttwo\n".getBytes(StandardCharsets.UTF_8));
		try (Statement stmt = hive.getStmt(hive.getConn())) {
			assertTrue(hive.useDataBase(stmt, "default"));
			// Both values are strings passed straight into set statements.
			assertTrue(hive.setHiveMapReduceNum(stmt, "1024000000", "1"));
			assertTrue(firstColumn(hive.showTables(stmt, "numb*")).contains("numbers"));
			assertEquals(Arrays.asList("id", "name"), firstColumn(hive.describeTables(stmt, "numbers")));
			assertTrue(hive.loadData(stmt, data.getPath(), "numbers"));
			assertFalse(data.exists());
			assertEquals(Arrays.asList("1", "2"), firstColumn(hive.selectData(stmt, "numbers")));
			// count(1) returns one row that holds 2.
			ResultSet count = hive.countData(stmt, "numbers");
			assertEquals(Arrays.asList("2"), firstColumn(count));
			// A second statement on the same connection; binding 2 to id selects only the row
			// named two.
			PreparedStatement pstmt = hive.getPstmt(hive.getConn(), "select name from numbers where id = ?");
			assertEquals(Arrays.asList("two"), firstColumn(hive.executeQuery(pstmt, new String[]{"2"})));
			assertTrue(hive.execute(stmt, "create table numbers_copy as select * from numbers"));
			assertEquals(2L, (long) hive.countDataRLong(stmt, "numbers_copy"));
			assertTrue(hive.dropTable(stmt, "numbers_copy"));
			assertFalse(firstColumn(hive.showTables(stmt, "numbers_copy")).contains("numbers_copy"));
		}
	}

	/** HiveUtilTest closes the JVM's one Hive connection, so it runs in a JVM of its own. */
	private static String runMain(Class<?> main, String... args) throws Exception {
		// Runs main in a child JVM with this JVM's java binary and classpath; stderr merges into
		// stdout, which is read to the end before waitFor, so the child can't stall on a full
		// pipe.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), main.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(org.apache.commons.io.IOUtils.toByteArray(process.getInputStream()), StandardCharsets.UTF_8);
		// A nonzero exit status fails the test with the child's output as the message.
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	@Test
	public void hiveUtilTestPrintsTheCountAndPasses() throws Exception {
		// Run directly, HiveUtilTest prints a count line of 1; run through JUnitCore, both of its
		// tests must pass.
		assertTrue(runMain(HiveUtilTest.class).contains("count\t1\n"));
		assertTrue(runMain(JUnitCore.class, HiveUtilTest.class.getName()).contains("OK (2 tests)"));
	}

	@Test
	public void springHiveTemplateAndRepository() throws Exception {
		HiveSpringConnection spring = new HiveSpringConnection();
		// The template, the client and the raw connection all come from one HiveSpringConnection;
		// the connection must be open when handed out and is passed back to shutdown afterwards.
		assertTrue(spring.getHiveTemplate().query("show tables").contains("t_bz_ly_lgzsxx"));
		assertEquals("1", spring.getHiveClient().executeAndfetchOne("select count(*) from t_bz_ly_lgzsxx"));
		Connection connection = spring.getHiveConnection();
		assertFalse(connection.isClosed());
		spring.shutdown(connection);
		// The repository comes from the spring-hive.xml context, which try-with-resources closes;
		// counting an empty table name must give -1 rather than throw.
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("spring-hive.xml")) {
			TableRepository tables = context.getBean(TableRepository.class);
			assertTrue(tables.findAllTables().contains("numbers"));
			assertEquals(1L, (long) tables.count("t_bz_ly_lgzsxx"));
			assertEquals(-1L, (long) tables.count(""));
		}
	}
}
