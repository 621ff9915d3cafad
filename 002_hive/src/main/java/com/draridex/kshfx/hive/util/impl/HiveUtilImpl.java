/*
 * Builds HiveQL strings by concatenation and runs them on a Statement or PreparedStatement the
 * caller supplies, with overloads that fetch the connection from HiveConnection and create a new
 * statement on it. The boolean methods return true whenever execution finishes and report failure
 * only through SQLException. Methods that return a ResultSet leave closing it, and its statement,
 * to the caller; countDataRLong alone closes the result set it opens.
 */
package com.draridex.kshfx.hive.util.impl;

import com.draridex.kshfx.hive.conn.HiveConnection;
import com.draridex.kshfx.hive.util.HiveUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * HiveUtil over the JDBC connection that HiveConnection holds.
 */
public class HiveUtilImpl implements HiveUtil {

	@Override
	public Connection getConn() {
		// Each call asks the HiveConnection singleton, so every overload without a connection
		// argument works on whatever connection it holds at that moment.
		return HiveConnection.getInstance().getConnection();
	}

	@Override
	public Statement getStmt() throws SQLException {
		// A new statement is created on each call; the caller owns it and must close it.
		return getStmt(getConn());
	}

	@Override
	public Statement getStmt(Connection conn) throws SQLException {
		return conn.createStatement();
	}

	@Override
	public PreparedStatement getPstmt(String sql) throws SQLException {
		return getPstmt(getConn(), sql);
	}

	@Override
	public PreparedStatement getPstmt(Connection conn, String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}

	@Override
	public boolean useDataBase(Statement stmt, String dataBase) throws SQLException {
		return execute(stmt, "use " + dataBase);
	}

	@Override
	public boolean dropTable(Statement stmt, String tableName) throws SQLException {
		return execute(stmt, "drop table if exists " + tableName);
	}

	@Override
	public boolean createTable(Statement stmt, String tableName, Map<String, String> columns) throws SQLException {
		// Columns follow the map's iteration order, so a LinkedHashMap keeps the declared order;
		// delim is empty before the first column and a comma after, giving for example create
		// table t (id string, name string).
		StringBuilder hql = new StringBuilder("create table ").append(tableName).append(" (");
		String delim = "";
		for (Map.Entry<String, String> column : columns.entrySet()) {
			hql.append(delim).append(column.getKey()).append(' ').append(column.getValue());
			delim = ", ";
		}
		// Rows are stored as tab-delimited text, so files given to loadData must separate fields
		// with a tab.
		hql.append(") row format delimited fields terminated by '\\t' stored as textfile");
		return execute(stmt, hql.toString());
	}

	@Override
	public ResultSet showTables(Statement stmt, String regular) throws SQLException {
		// A null pattern lists all tables; otherwise the pattern goes in quoted as given, so numb*
		// becomes show tables 'numb*'.
		return executeQuery(stmt, regular == null ? "show tables" : "show tables '" + regular + "'");
	}

	@Override
	public ResultSet describeTables(Statement stmt, String tableName) throws SQLException {
		return executeQuery(stmt, "describe " + tableName);
	}

	@Override
	public boolean loadData(Statement stmt, String filePath, String tableName) throws SQLException {
		return execute(stmt, "load data inpath '" + filePath + "' into table " + tableName);
	}

	@Override
	public ResultSet selectData(Statement stmt, String tableName) throws SQLException {
		return executeQuery(stmt, "select * from " + tableName);
	}

	@Override
	public ResultSet countData(Statement stmt, String tableName) throws SQLException {
		return executeQuery(stmt, "select count(1) from " + tableName);
	}

	@Override
	public Long countDataRLong(Statement stmt, String tableName) throws SQLException {
		try (ResultSet rs = countData(stmt, tableName)) {
			// An empty result gives 0; otherwise the single count column is read by index 1, and
			// try-with-resources closes the result set but not the statement.
			return rs.next() ? rs.getLong(1) : 0L;
		}
	}

	@Override
	public boolean execute(PreparedStatement pstmt, String[] params) throws SQLException {
		// Whether execute produced a result set is discarded; true only means no exception was
		// thrown.
		bind(pstmt, params).execute();
		return true;
	}

	@Override
	public boolean execute(Statement stmt, String sql) throws SQLException {
		stmt.execute(sql);
		return true;
	}

	@Override
	public boolean setHiveMapReduceNum(Statement stmt, String mapSplitSize, String reduceNum) throws SQLException {
		// Sets the maximum input split size and then the reducer count on this statement's
		// session; both values go in as text without checks.
		return execute(stmt, "set mapreduce.input.fileinputformat.split.maxsize=" + mapSplitSize)
				&& execute(stmt, "set mapreduce.job.reduces=" + reduceNum);
	}

	@Override
	public ResultSet executeQuery(PreparedStatement pstmt, String[] params) throws SQLException {
		return bind(pstmt, params).executeQuery();
	}

	@Override
	public ResultSet executeQuery(Statement stmt, String sql) throws SQLException {
		return stmt.executeQuery(sql);
	}

	/**
	 * JDBC parameters count from 1, so params[0] binds to the first placeholder; every value is
	 * bound as a string, and a null array throws NullPointerException.
	 */
	private static PreparedStatement bind(PreparedStatement pstmt, String[] params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			pstmt.setString(i + 1, params[i]);
		}
		return pstmt;
	}
}
