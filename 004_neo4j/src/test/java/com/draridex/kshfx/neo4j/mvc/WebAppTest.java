/*
 * Boots the servlet context from kshfx-servlet.xml under MockMvc. It drives the user pages,
 * searches, save and graph JSON endpoints against a live Neo4j reached through pooled driver
 * sessions. Before each test a small graph is created: two users, each linked by TAKE to one
 * Flight, with cc 1 and 2. Every name and zjhm carries a unique suffix. Tests find their nodes by
 * that suffix, so nodes from earlier runs do not change the results. No test deletes what it
 * creates.
 */
package com.draridex.kshfx.neo4j.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.draridex.kshfx.neo4j.mvc.kshcx.domain.User;
import com.draridex.kshfx.neo4j.session.Neo4jDriverSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.neo4j.driver.v1.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/kshfx-servlet.xml")
public class WebAppTest {

	@Autowired
	private WebApplicationContext context;
	private MockMvc mvc;
	/**
	 * nanoTime is read once per test instance, and JUnit builds one instance per test, so each
	 * test gets its own suffix.
	 */
	private final String zjhm = "W" + System.nanoTime();

	/**
	 * Returns the first column of the only row as a long; the session goes back to the pool in
	 * finally.
	 */
	private static long cypher(String statement) {
		Session session = Neo4jDriverSession.getInstance().getSession();
		try {
			return session.run(statement).single().get(0).asLong();
		} finally {
			Neo4jDriverSession.getInstance().pushSession(session);
		}
	}

	@Before
	public void users() {
		// MockMvc is rebuilt from the shared context for every test.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		// Builds a-[cc 1]->Flight<-[cc 2]-b, where a has zjhm and b has "O" plus zjhm; RETURN
		// count(*) gives cypher its single row.
		cypher("CREATE (a:User {name:'Web" + zjhm + "', zjhm:'" + zjhm + "'})-[:TAKE {cc:'1'}]->(f:Flight {hbh:'F" + zjhm
				+ "'})<-[:TAKE {cc:'2'}]-(b:User {name:'关二" + zjhm + "', zjhm:'O" + zjhm + "'}) RETURN count(*)");
	}

	/**
	 * Each element of the request attribute must be a User, or the cast fails.
	 */
	private static List<String> zjhms(Object users) {
		List<String> zjhms = new ArrayList<>();
		for (Object user : (Iterable<?>) users) {
			zjhms.add(((User) user).getZjhm());
		}
		return zjhms;
	}

	@Test
	public void pagesRenderTheirViews() throws Exception {
		// Each pair is a path and the view name expected under /WEB-INF/views/graph/ with .jsp
		// added.
		String[][] pages = {{"/", "graph_home"}, {"/basic", "d3_v4_example"}, {"/home", "graph_v4_home"}, {"/neo4j", "graph_home"},
				{"/neo4j/user", "graph_home"}, {"/neo4j/user/main", "graph_home"}, {"/neo4j/user/index", "graph_home"}};
		for (String[] page : pages) {
			mvc.perform(get(page[0])).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/graph/" + page[1] + ".jsp"));
		}
	}

	@Test
	public void searchesPutTheMatchingUsersInTheRequest() throws Exception {
		// An exact name finds only user a, while findByNameLike with the bare suffix finds both,
		// since both names contain it.
		MvcResult byName = mvc.perform(get("/neo4j/user/findByName").param("name", "Web" + zjhm))
				.andExpect(forwardedUrl("/WEB-INF/views/graph/graph_v4_home.jsp")).andExpect(request().attribute("name", "Web" + zjhm)).andReturn();
		assertEquals(java.util.Arrays.asList(zjhm), zjhms(byName.getRequest().getAttribute("users")));
		MvcResult like = mvc.perform(get("/neo4j/user/findByNameLike").param("name", zjhm)).andReturn();
		assertEquals(2, zjhms(like.getRequest().getAttribute("users")).size());
		MvcResult one = mvc.perform(get("/neo4j/user/findByZjhm").param("zjhm", zjhm))
				.andExpect(forwardedUrl("/WEB-INF/views/graph/graph_home.jsp")).andExpect(request().attribute("zjhm", zjhm)).andReturn();
		assertEquals("Web" + zjhm, ((User) one.getRequest().getAttribute("user")).getName());
		// An unknown zjhm still forwards to graph_home.
		mvc.perform(get("/neo4j/user/findByZjhm").param("zjhm", "none" + zjhm)).andExpect(forwardedUrl("/WEB-INF/views/graph/graph_home.jsp"));
		MvcResult all = mvc.perform(get("/neo4j/user/getAll")).andReturn();
		// getAll can return users from other runs, so only containment is checked.
		assertTrue(zjhms(all.getRequest().getAttribute("users")).containsAll(java.util.Arrays.asList(zjhm, "O" + zjhm)));
	}

	@Test
	public void saveUserStoresAUserAndRedirectsToTheGraphHome() throws Exception {
		// Counting every User node assumes nothing else writes users during the test; saveUser
		// must add exactly one.
		long before = cypher("MATCH (u:User) RETURN count(u)");
		mvc.perform(get("/neo4j/user/saveUser")).andExpect(redirectedUrl("/neo4j/user"));
		assertEquals(before + 1, cypher("MATCH (u:User) RETURN count(u)"));
		mvc.perform(get("/neo4j/user")).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/graph/graph_home.jsp"));
	}

	@Test
	public void graphJsonHoldsTheUsersNeighbourhood() throws Exception {
		// Depth 1 reaches the Flight but not user b; depth 2 reaches b through the Flight.
		String near = mvc.perform(get("/neo4j/user/graphByZjhmToJson").param("zjhm", zjhm).param("recurrent", "1"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		assertTrue(near, near.contains("\"hbh\": \"F" + zjhm + "\"") && !near.contains("\"zjhm\": \"O" + zjhm + "\""));
		String json = mvc.perform(get("/neo4j/user/graphByZjhmToJson").param("zjhm", zjhm).param("recurrent", "2"))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
		assertTrue(json, json.contains("\"zjhm\": \"" + zjhm + "\"") && json.contains("\"zjhm\": \"O" + zjhm + "\""));
		// source and target are node positions: a at 0, the Flight at 1, b at 2, so both TAKE
		// links end at 1.
		assertTrue(json, json.contains("{ \"source\":0 ,\"target\":1 , \"cc\": \"1\" , \"type\":\"TAKE\" }"));
		assertTrue(json, json.contains("{ \"source\":2 ,\"target\":1 , \"cc\": \"2\" , \"type\":\"TAKE\" }"));
		String one = mvc.perform(get("/neo4j/user/graphByName").param("name", "Web" + zjhm).param("limit", "1"))
				.andReturn().getResponse().getContentAsString();
		// Limit -1 keeps trailing empty pieces, so pieces minus one counts the "source" entries;
		// limit 1 must yield fewer than three.
		assertTrue(one, one.split("\"source\"", -1).length - 1 < 3);
		String byName = mvc.perform(get("/neo4j/user/graphByName").param("name", "Web" + zjhm).param("limit", "5"))
				.andReturn().getResponse().getContentAsString();
		// The JSON must open with the nodes array, and with limit 5 must include both the Flight
		// and user b.
		assertTrue(byName, byName.startsWith("{\n\"nodes\":[\n{ \"id\": ") && byName.contains("\"hbh\": \"F" + zjhm + "\""));
		assertTrue(byName, byName.contains("\"name\": \"关二" + zjhm + "\""));
	}
}
