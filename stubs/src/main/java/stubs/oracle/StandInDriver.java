/*
 * Stand-in for the Oracle JDBC driver, which cannot be had here: URL "jdbc:standin:" + the rest of an H2 URL,
 * e.g. jdbc:standin:tcp://localhost:9092/kshfx;MODE=Oracle opens jdbc:h2:tcp://localhost:9092/kshfx;MODE=Oracle.
 * Its connections have setSessionTimeZone(String), which Hadoop's Oracle record readers look up by reflection.
 */
package stubs.oracle;

import org.h2.jdbc.JdbcConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class StandInDriver implements Driver {
    public static final String PREFIX = "jdbc:standin:";

    static {
        try {
            DriverManager.registerDriver(new StandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** H2 connection plus Oracle's setSessionTimeZone. */
    public static class Conn extends JdbcConnection {
        public Conn(String h2Url, Properties info) throws SQLException {
            super(h2Url, info, null, null, false);
        }

        public void setSessionTimeZone(String timeZone) throws SQLException {
            try (Statement statement = createStatement()) {
                statement.execute("SET TIME ZONE '" + timeZone.replace("'", "''") + "'");
            }
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        return new Conn("jdbc:h2:" + url.substring(PREFIX.length()), info == null ? new Properties() : info);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        // This stub is fixed at version 1.0, whereas Oracle's driver reports its own release.
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        // This stub reports itself as not JDBC compliant, unlike Oracle's driver, which reports
        // true.
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
