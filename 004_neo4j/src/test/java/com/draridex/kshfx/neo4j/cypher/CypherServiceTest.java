/*
 * Checks the Cypher text CypherService builds from one source row for import type 0203. The
 * templates come from config-0203.sql, loaded once per class. The tests pass 00 for the user node,
 * 01 for the flight node and 02 for the relationship. A blank id gives no statement.
 */
package com.draridex.kshfx.neo4j.cypher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.h2.tools.RunScript;
import org.junit.BeforeClass;
import org.junit.Test;

public class CypherServiceTest {

	@BeforeClass
	public static void templates() throws Exception {
		try (Connection conn = DBUtil.getConnection()) {
			RunScript.execute(conn, new InputStreamReader(CypherServiceTest.class.getResourceAsStream("/config-0203.sql"), "UTF-8"));
		}
	}

	/**
	 * XM carries a quote to test escaping; HBRQ uses slashes and SFSJ dashes, and both must reduce
	 * to the same digits.
	 */
	private static Map<String, String> row() {
		Map<String, String> row = new HashMap<>();
		row.put("ZJHM", "110101");
		row.put("XM", "O'Neil");
		row.put("HBH", "CA1234");
		row.put("HBRQ", "2015/10/01 10:25:50");
		row.put("SFSJ", "2015-10-01 10:25:50");
		return row;
	}

	@Test
	public void userAndEntityNodesAreMergedFromTheirTemplates() {
		assertEquals("merge (n:User {zjhm:'110101'}) set n.name = 'O\\'Neil'",
				new CypherService("0203", "00", true).getInsertCypher(row()));
		// The flight id joins HBH and the compact HBRQ: "2015/10/01 10:25:50" becomes
		// 20151001102550, giving CA1234|20151001102550.
		assertEquals("merge (n:Flight {flightId:'CA1234|20151001102550'}) set n.qfsj = '20151001102550'",
				new CypherService("0203", "01", true).getInsertCypher(row()));
	}

	@Test
	public void relationshipIsMergedBetweenBothNodesAndGxsjGoesToTheSetClause() {
		Map<String, String> row = row();
		assertEquals("match (a:User {zjhm:'110101'}), (b:Flight {flightId:'CA1234|20151001102550'}) merge (a) -[r:TAKE {flightId:'CA1234'}]->(b)",
				new CypherService("0203", "02", true).getInsertCypher(row));
		// With GXSJ present, a set clause is expected at the end with the time compacted to
		// 20160102030405.
		row.put("GXSJ", "2016-01-02 03:04:05");
		assertTrue(new CypherService("0203", "02", true).getInsertCypher(row)
				.endsWith("-[r:TAKE {flightId:'CA1234'}]->(b) set r.gxsj='20160102030405'"));
	}

	@Test
	public void blankIdFieldGivesNoStatement() {
		Map<String, String> row = row();
		// A ZJHM of one space counts as blank and gives null, not a statement.
		row.put("ZJHM", " ");
		assertNull(new CypherService("0203", "00", true).getInsertCypher(row));
	}

	@Test
	public void mainRunsTheThreeTemplateTypes() {
		// Passes as long as main completes without throwing.
		CypherService.main(new String[0]);
	}
}
