/*
 * Checks OJdbcUtil against the database that DBUtil connects to. The class setup deletes every row
 * of B_TITAN_LABEL and inserts Person and Phone, so both tests see exactly those two labels.
 */
package com.draridex.kshfx.titan.schema.db.oracle;

import static org.junit.Assert.assertEquals;

import com.draridex.framework.util.db.DBUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class OJdbcUtilTest {

	@BeforeClass
	public static void labels() throws Exception {
		try (Connection conn = DBUtil.getConnection(); Statement st = conn.createStatement()) {
			st.execute("delete from B_TITAN_LABEL");
			st.execute("insert into B_TITAN_LABEL (LABEL_NAME) values ('Person')");
			st.execute("insert into B_TITAN_LABEL (LABEL_NAME) values ('Phone')");
		}
	}

	@Test
	public void mainPrintsEveryLabelName() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			OJdbcUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are removed so the check holds on either line separator; the expected
		// order is the insert order.
		assertEquals("Person\nPhone\n", printed.toString().replace("\r", ""));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void queriesBindTheirParametersInOrder() {
		String byName = "select LABEL_NAME from B_TITAN_LABEL where LABEL_NAME = ?";
		// Rows come back as maps keyed by the column name LABEL_NAME.
		assertEquals("Phone", ((List<Map<String, Object>>) OJdbcUtil.queryForList(byName, "Phone")).get(0).get("LABEL_NAME"));
		// An Integer parameter is bound as well: Person has 6 letters and Phone 5, both more than
		// 4, so both rows match.
		assertEquals(2, OJdbcUtil.queryForList("select LABEL_NAME from B_TITAN_LABEL where LENGTH(LABEL_NAME) > ?", 4).size());
		// Two placeholders are filled in argument order, so both names match.
		assertEquals(2, OJdbcUtil.queryForList("select LABEL_NAME from B_TITAN_LABEL where LABEL_NAME in (?, ?)", "Person", "Phone").size());
	}
}
