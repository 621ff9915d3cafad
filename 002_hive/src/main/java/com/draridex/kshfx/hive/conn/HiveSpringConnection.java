/*
 * Gives access to Hive through beans from the spring-hive.xml context. The context is loaded once,
 * when the class initializes, and every instance shares it. Each connection comes from a fresh
 * HiveClient, and the shutdown overloads release either a client or a connection.
 */
package com.draridex.kshfx.hive.conn;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.data.hadoop.hive.HiveClient;
import org.springframework.data.hadoop.hive.HiveClientFactory;
import org.springframework.data.hadoop.hive.HiveTemplate;

public class HiveSpringConnection {

    /**
     * If the XML cannot be loaded, class initialization fails and the class is unusable.
     */
    private static ApplicationContext ac = init();

    private static ApplicationContext init() {
        return new ClassPathXmlApplicationContext("spring-hive.xml");
    }

    public HiveTemplate getHiveTemplate() {
        return (HiveTemplate) ac.getBean("hiveTemplate");
    }

    private HiveClientFactory getHiveClientFactory() {
        return (HiveClientFactory) ac.getBean("hiveClientFactory");
    }

    public HiveClient getHiveClient() {
        return getHiveClientFactory().getHiveClient();
    }

    public Connection getHiveConnection() {
        return getHiveClient().getConnection();
    }

    public void shutdown(HiveClient hiveClient) throws SQLException {
        hiveClient.shutdown();
    }

    public void shutdown(Connection connection) throws SQLException {
        // Null or already closed connections are skipped, so closing twice does nothing.
        if (connection == null || connection.isClosed()) {
            return;
        }
        connection.close();
    }
}
