/*
 * Runs the incremental driver for import type 0207 against H2 tables loaded from a SQL script and
 * a Neo4j graph reached through pooled driver sessions. Before each test the script is reloaded
 * and the graph nodes the tests create are removed, so every test starts from the same rows. The
 * first test checks the merged users, flights and relationships, the log row and the moved window.
 * It then runs again with INCR_TYPE 2. The second test checks that a task in state 2 or 0 is
 * refused and left unchanged.
 */
package com.draridex.kshfx.mr.neo4j.incr.oracle;

import static org.junit.Assert.assertEquals;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.mr.bigwidtab.WideTablesTest;
import com.draridex.kshfx.neo4j.session.Neo4jDriverSession;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.Test;
import org.neo4j.driver.v1.Session;

public class OracleToNeo4jIncrDriverTest {

	/**
	 * Reloads the seed script as UTF-8 through one connection, which try-with-resources closes.
	 */
	private void config() throws Exception {
		try (Connection conn = DBUtil.getConnection()) {
			RunScript.execute(conn, new InputStreamReader(getClass().getResourceAsStream("/incr-0207.sql"), "UTF-8"));
		}
	}

	@Before
	public void rows() throws Exception {
		config();
		// The delete runs after the script, so no IncrFlight node and none of the four zjhm values
		// survive from an earlier run; RETURN count(*) gives cypher the single row it requires.
		cypher("MATCH (n) WHERE n:IncrFlight OR n.zjhm IN ['I110', 'I120', 'I140', 'I150'] DETACH DELETE n RETURN count(*)");
	}

	/**
	 * Returns the first column of the only result row as a string; single() fails unless there is
	 * exactly one row. The session goes back to the pool in finally, also when the run throws.
	 */
	private static String cypher(String statement) {
		Session session = Neo4jDriverSession.getInstance().getSession();
		try {
			return String.valueOf(session.run(statement).single().get(0).asObject());
		} finally {
			Neo4jDriverSession.getInstance().pushSession(session);
		}
	}

	/**
	 * Returns the first column of the first row, or null when the query yields no row.
	 */
	private static String sql(String query) throws Exception {
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void rowsOfTheWindowAreMergedIntoNeo4jAndTheWindowMoves() throws Exception {
		assertEquals(0, WideTablesTest.runMain(OracleToNeo4jIncrDriver.class, "0207"));
		// Ordering by zjhm before collect fixes the list order; the expected name keeps its quote
		// and backslash, so quoting must survive the merge.
		assertEquals("[I110:Li, I120:O'Neil\\x]", cypher("MATCH (u:User)-[r:TAKE]->(f:IncrFlight {flightId:'CA7'}) "
				+ "WITH u ORDER BY u.zjhm RETURN collect(u.zjhm + ':' + u.name)"));
		assertEquals("20190502110000", cypher("MATCH (f:IncrFlight {flightId:'CA7'}) RETURN f.qfsj"));
		assertEquals("1", cypher("MATCH (u:User {zjhm:'I150'})-[:TAKE]->(f:IncrFlight {flightId:'CA5'}) RETURN count(*)"));
		// Expected log row: RESULT_TYPE 1, SOURCE_COUNT 4, NODE_TOTAL 6, RELS_COUNT 3.
		assertEquals("1 4 6 3", sql("select RESULT_TYPE || ' ' || SOURCE_COUNT || ' ' || NODE_TOTAL || ' ' || RELS_COUNT from B_NEO4J_INCR_LOG where IMP_TYPE = '0207'"));
		assertEquals("2019-01-01 00:00:00 2019-05-03 12:00:00 1", sql("select to_char(INCR_START_TIME, 'yyyy-mm-dd hh24:mi:ss') || ' ' || "
				+ "to_char(INCR_END_TIME, 'yyyy-mm-dd hh24:mi:ss') || ' ' || RESULT_TYPE from B_NEO4J_INCR_ZLXX where IMP_TYPE = '0207'"));

		// Only the database is reseeded, so the second run reads the same window while the graph
		// still holds the first run's nodes.
		config();
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
			st.execute("update B_NEO4J_INCR_ZLXX set INCR_TYPE = 2 where IMP_TYPE = '0207'");
		}
		assertEquals(0, WideTablesTest.runMain(OracleToNeo4jIncrDriver.class, "0207"));
		// The count covers IncrFlight nodes and users I110, I120 and I150 together.
		assertEquals("5", cypher("MATCH (n) WHERE n:IncrFlight OR n.zjhm IN ['I110', 'I120', 'I150'] RETURN count(n)"));
	}

	@Test
	public void aRunningOrChangingTaskIsRefused() throws Exception {
		// Each state is written before the run; exit code 2 marks the refusal.
		for (String state : new String[]{"2", "0"}) {
			try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
				st.execute("update B_NEO4J_INCR_ZLXX set RESULT_TYPE = " + state + " where IMP_TYPE = '0207'");
			}
			assertEquals(2, WideTablesTest.runMain(OracleToNeo4jIncrDriver.class, "0207"));
			assertEquals(state, sql("select RESULT_TYPE from B_NEO4J_INCR_ZLXX where IMP_TYPE = '0207'"));
			// A refused run must write no log row for the type.
			assertEquals(null, sql("select SYSTEMID from B_NEO4J_INCR_LOG where IMP_TYPE = '0207'"));
		}
	}
}
