/*
 * Checks MRLogDao against hd_etl_log and B_NEO4J_INCR_LOG over DBUtil connections. Each test first
 * deletes the rows it is about to insert, keyed by systemid or task name, so it can rerun on the
 * same database. The query and execute helpers each open and close a connection per statement, and
 * log builds an hd_etl_log row with type 9.
 */
package com.draridex.kshfx.mr.log.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draridex.framework.util.db.DBUtil;
import com.draridex.kshfx.mr.log.model.MRLogModel;
import com.draridex.kshfx.mr.neo4j.incr.model.B_NEO4J_INCR_LOG;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.Test;

public class MRLogDaoTest {

	private final MRLogDao dao = new MRLogDao();

	/**
	 * Returns column 1 of the first row, or null when there are no rows; result set, statement and
	 * connection close in reverse order.
	 */
	private static String query(String sql) throws Exception {
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static void execute(String sql) throws Exception {
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
			st.execute(sql);
		}
	}

	private static MRLogModel log(String systemid, String taskname, String result, long count, String createdtime) {
		MRLogModel model = new MRLogModel();
		model.setSystemid(systemid);
		model.setTaskname(taskname);
		model.setType("9");
		model.setResult(result);
		model.setCount(count);
		// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form and throws IllegalArgumentException
		// for anything else.
		model.setCreatedtime(Timestamp.valueOf(createdtime));
		return model;
	}

	@Test
	public void mainUpdatesTheTypeOfRowOne() throws Exception {
		execute("delete from hd_etl_log where systemid = '1'");
		assertTrue(dao.add(log("1", "MAIN", "1", 3, "2019-01-01 00:00:00")));
		// main must set the type of the row with systemid 1 to 345, so that row is inserted first.
		MRLogDao.main(new String[0]);
		assertEquals("345", query("select type from hd_etl_log where systemid = '1'"));
	}

	@Test
	public void newestSuccessfulRunOfATaskIsFound() throws Exception {
		execute("delete from hd_etl_log where taskname = 'LOG_TEST'");
		assertTrue(dao.add(log("LT1", "LOG_TEST", "1", 10, "2019-01-01 00:00:00")));
		assertTrue(dao.add(log("LT2", "LOG_TEST", "1", 20, "2019-01-02 00:00:00")));
		assertTrue(dao.add(log("LT3", "LOG_TEST", "0", 30, "2019-01-03 00:00:00")));
		// LT3 is the newest row but failed, so the newest row with result 1, LT2, is returned.
		MRLogModel newest = dao.findGxfxByTaskname("LOG_TEST");
		assertEquals("LT2", newest.getSystemid());
		assertEquals(20, newest.getCount());

		// Marking LT3 successful through update makes it the newest successful run.
		MRLogModel update = dao.findByID("LT3");
		update.setResult("1");
		update.setCount(40);
		assertTrue(dao.update(update));
		assertEquals("LT3", dao.findGxfxByTaskname("LOG_TEST").getSystemid());
	}

	@Test
	public void emptySystemidGetsAGeneratedOne() throws Exception {
		execute("delete from hd_etl_log where taskname = 'LOG_EMPTY_ID'");
		assertTrue(dao.add(log("", "LOG_EMPTY_ID", "1", 1, "2019-01-01 00:00:00")));
		// An empty systemid is replaced by one 32 characters long.
		assertEquals(32, query("select systemid from hd_etl_log where taskname = 'LOG_EMPTY_ID'").length());
	}

	@Test
	public void incrementalLogIsAddedThenCompleted() throws Exception {
		execute("delete from B_NEO4J_INCR_LOG where TASK_NAME = 'INCR_LOG_TEST'");
		B_NEO4J_INCR_LOG log = new B_NEO4J_INCR_LOG();
		log.setIMP_TYPE("0299");
		log.setTASK_NAME("INCR_LOG_TEST");
		// The same object is added with RESULT_TYPE 2, then changed and passed to update, which
		// must rewrite its counts and result.
		log.setRESULT_TYPE(2);
		assertTrue(dao.add(log));
		log.setSOURCE_COUNT(5);
		log.setNODE_TOTAL(10);
		log.setRELS_COUNT(5);
		log.setRESULT_TYPE(1);
		log.setRESULT_INFO("done");
		assertTrue(dao.update(log));
		// In SQL, || concatenates, so the five columns read back as one space-separated string.
		assertEquals("1 5 10 5 done", query("select RESULT_TYPE || ' ' || SOURCE_COUNT || ' ' || NODE_TOTAL || ' ' || RELS_COUNT"
				+ " || ' ' || RESULT_INFO from B_NEO4J_INCR_LOG where TASK_NAME = 'INCR_LOG_TEST'"));
	}
}
