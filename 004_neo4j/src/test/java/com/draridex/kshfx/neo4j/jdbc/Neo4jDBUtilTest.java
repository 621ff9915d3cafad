/*
 * Tests Neo4jDBUtil's reads and updates against H2 tables loaded once from two scripts, one with
 * import templates for type 0203 and one with task settings. The tests cover templates as maps and
 * as B_BIMP_TITLE beans, a wide-table task with its qualifiers, the incremental window and state,
 * and batch inserter settings.
 */
package com.draridex.kshfx.neo4j.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Test;

public class Neo4jDBUtilTest {

	@BeforeClass
	public static void rows() throws Exception {
		try (Connection conn = DBUtil.getConnection()) {
			for (String script : new String[]{"/config-0203.sql", "/config-tasks.sql"}) {
				RunScript.execute(conn, new InputStreamReader(Neo4jDBUtilTest.class.getResourceAsStream(script), "UTF-8"));
			}
		}
	}

	@Test
	public void templatesComeBackInSortOrderAsMapsAndBeans() {
		// Type 0203 with template 01 has three rows; index 1 is the second by sort order, and its
		// GLZD_BZ joins two columns with '|'.
		List<Map<String, Object>> titles = Neo4jDBUtil.getImpTitle("0203", "01");
		assertEquals(3, titles.size());
		assertEquals("HBH|HBRQ", titles.get(1).get("GLZD_BZ"));
		assertEquals("qfsj:string", Neo4jDBUtil.neo4jIncrPzxx("0203", "01").get(2).getTITLE_VALUE());
		assertEquals("User", Neo4jDBUtil.neo4jIncrUserPzxx("0203").getGLZD_BZ());
	}

	@Test
	public void wideTableTaskJoinsItsSharedSettingsAndListsItsLiveQualifiers() {
		// The task row is expected to carry TARGET_TABLE and TARGET_TABLE_QUALIFIER_DELIM from the
		// settings joined to it.
		Map<String, Object> task = Neo4jDBUtil.getTask("9", "W_TEST");
		assertEquals("T_WIDE", task.get("TARGET_TABLE"));
		assertEquals("_", task.get("TARGET_TABLE_QUALIFIER_DELIM"));
		// Exactly one qualifier, XM, is expected for W_TEST.
		List<Map<String, Object>> qualifiers = Neo4jDBUtil.getFamilyValues("W_TEST");
		assertEquals(1, qualifiers.size());
		assertEquals("XM", qualifiers.get(0).get("QUALIFIER_NAME"));
	}

	@Test
	public void incrementalWindowAndStateUpdateExactlyOneRow() {
		// Both updates report true for 0299. The same call reports false for 0298 and 0000, for
		// which the test expects no row to change.
		assertTrue(Neo4jDBUtil.neo4jUpdateIncrTime("2019-01-01 00:00:00", "2019-02-01 12:30:00", "0299"));
		assertTrue(Neo4jDBUtil.neo4jUpdateIncrExecuteState(2, "0299"));
		// getMaxTime returns the row as a map keyed by column name. RESULT_TYPE goes through
		// Number because the JDBC driver picks its numeric class.
		Map<String, Object> zlxx = Neo4jDBUtil.getMaxTime("select INCR_END_TIME, RESULT_TYPE from B_NEO4J_INCR_ZLXX where IMP_TYPE = '0299'");
		assertEquals(Timestamp.valueOf("2019-02-01 12:30:00"), zlxx.get("INCR_END_TIME"));
		assertEquals(2, ((Number) zlxx.get("RESULT_TYPE")).intValue());
		assertFalse(Neo4jDBUtil.neo4jUpdateIncrExecuteState(1, "0298"));
		assertFalse(Neo4jDBUtil.neo4jUpdateIncrExecuteState(1, "0000"));
	}

	@Test
	public void batchInserterSettingsOfAnEnabledType() {
		// Keys are Neo4jDBConf constants; the 0499 settings come from config-tasks.sql.
		Map<String, String> settings = Neo4jDBUtil.getNeo4jBatchInserterConfigures("0499");
		assertEquals("/tmp/store", settings.get(Neo4jDBConf.DB_DZ));
		assertEquals("KNOWS", settings.get(Neo4jDBConf.RELATIONSHIP_TYPE_NAME));
	}
}
