/*
 * Checks Match2D3.generateJsonString, which the tests expect to turn the paths returned by a
 * Cypher MATCH into a JSON text of nodes and links. It runs against a live Neo4j reached through
 * the shared driver-session pool. The helper run writes fixture data and pushes its session back
 * in finally, even when the query fails. Keys get a System.nanoTime suffix so a run does not match
 * nodes left by earlier runs.
 */
package com.draridex.kshfx.neo4j.util.d3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;
import com.draridex.kshfx.neo4j.session.Neo4jDriverSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.neo4j.driver.v1.Session;

public class Match2D3Test {

	static void run(String cypher) {
		Session session = Neo4jDriverSession.getInstance().getSession();
		try {
			session.run(cypher).consume();
		} finally {
			Neo4jDriverSession.getInstance().pushSession(session);
		}
	}

	private static int count(String text, String part) {
		// Counts occurrences as the number of split parts minus one; limit -1 keeps trailing empty
		// parts, so "xaxa" split on "a" gives 3 parts, that is 2 hits, and quote makes the text
		// literal rather than a regex.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void nodeOnTwoPathsIsWrittenOnceAndLinksUsePositions() {
		String a = "D3A" + System.nanoTime(), b = "D3B" + System.nanoTime();
		// User a takes the flight with cc 1 and user b with cc 2, so the paths of up to two hops
		// from a are a-flight and a-flight-b, and the flight lies on both.
		run("CREATE (a:User {zjhm:'" + a + "'})-[:TAKE {cc:'1'}]->(f:Flight {hbh:'" + a + "'})<-[:TAKE {cc:'2'}]-(b:User {zjhm:'" + b + "'})");
		String json = Match2D3.generateJsonString("MATCH p=((u:User {zjhm:'" + a + "'})-[*..2]-(q)) RETURN p");
		assertTrue(json, json.startsWith("{\n\"nodes\":[\n{ \"id\": "));
		assertTrue(json, json.contains("\"label\": \"User\" , \"zjhm\": \"" + a + "\" }"));
		// Each node is written once even when several paths contain it.
		assertEquals(json, 1, count(json, "\"hbh\": \"" + a + "\""));
		assertEquals(json, 1, count(json, "\"zjhm\": \"" + b + "\""));
		// Links name nodes by position in the nodes array, in first-met order: a is 0, the flight
		// 1, b 2. The direction follows the relationship, so b's link runs from 2 to 1.
		assertTrue(json, json.contains("{ \"source\":0 ,\"target\":1 , \"cc\": \"1\" , \"type\":\"TAKE\" }"));
		assertTrue(json, json.contains("{ \"source\":2 ,\"target\":1 , \"cc\": \"2\" , \"type\":\"TAKE\" }"));
	}

	@Test
	public void sessionGoesBackAfterAFailedQueryAndAnEmptyPoolStillServes() {
		Neo4jDriverSession pool = Neo4jDriverSession.getInstance();
		Session first = pool.getSession();
		pool.pushSession(first);
		try {
			// RETURN 1 yields no path, and the test expects a RuntimeException; the same session
			// must then still be first in the pool.
			Match2D3.generateJsonString("RETURN 1");
			fail();
		} catch (RuntimeException expected) {
		}
		assertSame(first, pool.getSession());
		pool.pushSession(first);
		List<Session> taken = new ArrayList<>();
		// Takes the configured number of sessions so the nested call finds none pooled, then puts
		// them back in finally.
		for (int i = 0; i < Neo4jPropertiesConfig.NEO4J_KSHFX_SESSIONPOOL_NUM; i++) {
			taken.add(pool.getSession());
		}
		try {
			noMatchGivesEmptyArrays();
		} finally {
			taken.forEach(pool::pushSession);
		}
	}

	@Test
	public void noMatchGivesEmptyArrays() {
		assertEquals("{\n\"nodes\":[\n],\n\"links\":[\n]\n}",
				Match2D3.generateJsonString("MATCH p=((u:User {zjhm:'none'})-[*..1]-(q)) RETURN p"));
	}
}
