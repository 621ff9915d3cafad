/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.util.db;

import com.draridex.framework.util.PropertyUtil;
import com.draridex.framework.util.uuid.UUIDCreate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/** JDBC access to the config database named in framework-jdbc.properties. */
public class DBUtil {

	private static final Properties SETTINGS = PropertyUtil.readPropertiesFile("framework-jdbc.properties");

	/** A new connection, or null when the database cannot be reached. */
	public static Connection getConnection() {
		try {
			return DriverManager.getConnection(SETTINGS.getProperty("jdbc.url"), SETTINGS.getProperty("jdbc.user"), SETTINGS.getProperty("jdbc.password"));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void disConnect(ResultSet resultSet) {
		close(resultSet);
	}

	public static void disConnect(Statement statement) {
		close(statement);
	}

	public static void disConnect(Connection connection) {
		close(connection);
	}

	private static void close(AutoCloseable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A new unique id. */
	public static String getId() {
		return UUIDCreate.getUUIDString();
	}
}
