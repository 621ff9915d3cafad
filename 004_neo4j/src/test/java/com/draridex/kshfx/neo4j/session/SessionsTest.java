/*
 * Checks the project's four ways into Neo4j against a running database: the driver-session
 * singleton, the static session pool, a JDBC connection and the OGM session factory. The two pool
 * tests return every session they take. If they did not, the pool would be short for later tests
 * and for Match2D3Test, which uses the same singleton.
 */
package com.draridex.kshfx.neo4j.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.neo4j.driver.v1.Session;

public class SessionsTest {

	@Test
	public void driverSessionIsTakenAndPushedBackOnlyWhileOpen() {
		Neo4jDriverSession pool = Neo4jDriverSession.getInstance();
		Session session = pool.getSession();
		assertEquals(1, session.run("RETURN 1").single().get(0).asInt());
		pool.pushSession(session);
		// An open session that was pushed back is the very next one handed out.
		assertSame(session, pool.getSession());
		session.close();
		pool.pushSession(session);
		// Once closed, a pushed-back session is not handed out again; the pool gives a different
		// session that is open.
		Session next = pool.getSession();
		assertTrue(next != session && next.isOpen());
		pool.pushSession(next);
	}

	@Test
	public void sessionPoolRunsDryThenTakesBackOpenSessions() {
		List<Session> taken = new ArrayList<>();
		// Keeps taking until the pool answers null, its signal that it is empty, so the list size
		// must equal the configured pool size.
		for (Session session = Neo4jSessionPool.getSession(); session != null; session = Neo4jSessionPool.getSession()) {
			taken.add(session);
		}
		assertEquals(Neo4jPropertiesConfig.NEO4J_KSHFX_SESSIONPOOL_NUM, taken.size());
		assertNull(Neo4jSessionPool.getSession());
		// An open session given back through returnConnection is the next one handed out.
		Neo4jSessionPool.returnConnection(taken.get(0));
		assertSame(taken.get(0), Neo4jSessionPool.getSession());
		// Hands every taken session back through the driver-session singleton so the pool is full
		// again for other tests.
		taken.forEach(Neo4jDriverSession.getInstance()::pushSession);
	}

	@Test
	public void jdbcConnectionRunsCypher() throws Exception {
		try (Connection connection = Neo4jJdbcConn.getInstance().getConnection();
				ResultSet rs = connection.createStatement().executeQuery("RETURN 40 + 2 AS answer")) {
			assertTrue(rs.next());
			assertEquals(42, rs.getInt("answer"));
		}
	}

	@Test
	public void ogmSessionFactoryOpensSessions() {
		assertNotNull(new GraphDBConfiguration().getSessionFactory().openSession().query("RETURN 1 AS one", java.util.Collections.emptyMap()));
	}
}
