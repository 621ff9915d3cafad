/*
 * Points the settings row of type 0401 at a new temporary store and runs InserterDemo as a nested
 * JUnit class. It then opens that store embedded and checks the two Person nodes and their single
 * KNOWS relationship.
 */
package com.draridex.kshfx.neo4j.batch.inserter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.neo4j.batch.inserter.test.InserterDemo;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Result;
import org.neo4j.graphdb.factory.GraphDatabaseFactory;

public class BatchInserterUtilImplTest {

	@Test
	public void inserterDemoWritesTwoPersonsAndTheirRelationship() throws Exception {
		// A new temporary directory per run means the store starts empty.
		File store = new File(Files.createTempDirectory("kshfx-store").toFile(), "graph.db");
		try (Connection conn = DBUtil.getConnection()) {
			// Delete then insert leaves one settings row for 0401; the store path is bound as a
			// parameter.
			conn.createStatement().execute("delete from B_GXKSH_NEO4J_BATCHINSERTER where RYGX_LX = '0401'");
			PreparedStatement insert = conn.prepareStatement("insert into B_GXKSH_NEO4J_BATCHINSERTER "
					+ "(RYGX_LX, SFQY, DB_DZ, LABEL_YWMC, NODE_SFZH_NAME, NODE_XM_NAME, RELATIONSHIP_TYPE_NAME) values ('0401', 1, ?, 'Person', 'sfzh', 'xm', 'KNOWS')");
			insert.setString(1, store.getPath());
			insert.execute();
		}
		assertTrue(JUnitCore.runClasses(InserterDemo.class).wasSuccessful());

		// runClasses returns only after the demo has finished, so the store is complete when it is
		// opened here; shutdown in finally releases it.
		GraphDatabaseService db = new GraphDatabaseFactory().newEmbeddedDatabase(store);
		// count(*) is grouped by pair, so a single KNOWS relationship yields one row with n equal
		// to 1.
		try (Result result = db.execute("MATCH (a:Person)-[r:KNOWS]->(b:Person) RETURN a.xm + '>' + b.xm + ':' + a.sfzh + '>' + b.sfzh AS pair, count(*) AS n")) {
			java.util.Map<String, Object> row = result.next();
			assertEquals("张三>李四:5201>5202", row.get("pair"));
			assertEquals(1L, row.get("n"));
		} finally {
			db.shutdown();
		}
	}
}
