/*
 * Checks that Neo4jSession.init opens a working OGM session when given null, shown by RETURN 1,
 * and hands back a given session as the same object.
 */
package com.draridex.kshfx.mr.sjfx.neo4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Test;
import org.neo4j.ogm.session.Session;

public class Neo4jSessionTest {

	@Test
	public void initOpensAnOgmSessionOnlyWhenNoneIsGiven() throws Exception {
		Session session = Neo4jSession.init(null);
		assertEquals(1L, ((Number) session.queryForObject(Long.class, "RETURN 1", Collections.emptyMap())).longValue());
		assertSame(session, Neo4jSession.init(session));
	}
}
