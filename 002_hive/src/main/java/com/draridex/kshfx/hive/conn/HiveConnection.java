/*
 * Supplies one process-wide Hive JDBC connection. The lazily created instance builds an HBase
 * Configuration, then connects through DriverManager using a URL built from KshfxHiveConfig
 * constants. getHiveUrl picks one of three URL shapes from HBaseUtil.isCDH and
 * HIVE_SECURE_VERSION, and when HBaseUtil.FI_IS_YC_KFD is also set it does a keytab login first.
 * Connect failures are printed rather than thrown, so getConnection can return null and tries
 * again on each later call.
 */
package com.draridex.kshfx.hive.conn;

import com.draridex.kshfx.hbase.util.HBaseUtil;
import com.draridex.kshfx.hive.util.KshfxHiveConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.security.User;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.log4j.Logger;

/**
 * Holds one Hadoop Configuration and one Hive JDBC Connection, both built when the single
 * instance is created; getConnection connects again while the connection is null.
 */
public class HiveConnection {
    private static final Logger logger = Logger.getLogger(HiveConnection.class);
    private Configuration conf;
    /**
     * Stays null until a connect attempt succeeds; after that getConnection returns it without
     * connecting again.
     */
    private Connection connection;

    /*
      静态内部类初始化的时候，全局只会有一个HiveConnection实例，说是全局唯一，其实是由static字段控制的
       */
    private static class HiveConnHolderConf {
        /**
         * The JVM initializes the holder class once, on first access, so the constructor and its
         * connect attempt run during the first getInstance call.
         */
        private static HiveConnection instance = new HiveConnection();
    }

    /*
    通过static获得HiveConnection的实例
    */
    public static synchronized HiveConnection getInstance() {
        return HiveConnHolderConf.instance;
    }

    /*
    私有化构造函数
     */
    private HiveConnection() {
        if (conf == null) {
            conf = getConfiguration();
        }
        // If connecting fails, the error is only printed and connection stays null;
        // getConnection then tries again.
        getConnection();
    }

    private Configuration getConfiguration() {
        return HBaseConfiguration.create();

    }

    public Configuration getConf() {
        return conf;
    }

    public Connection getConnection() {
        if (connection == null) {
            try {
                connection = getHiveConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return connection;
    }

    private Connection getHiveConnection() throws IOException {

        String zkQuorum = KshfxHiveConfig.HIVE_ZOOKEEPER_QUORUM;

        try {
            // Loading the driver class named in config registers it with DriverManager; if the
            // class is missing, this is only printed and the attempt goes on.
            Class.forName(KshfxHiveConfig.HIVE_DRIVER);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        Connection connection = null;
        try {
            String hiveUrl = getHiveUrl(zkQuorum);
            System.out.println(hiveUrl);
            // User and password are empty; the secured URL carries its Kerberos settings instead.
            // Any exception here, including one from building the URL, is printed and null is
            // returned.
            connection = DriverManager.getConnection(hiveUrl, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connection;
    }

    private String getHiveUrl(String zkQuorum) throws IOException {
        String dataBase = KshfxHiveConfig.HIVE_DATABASE;

        StringBuilder hiveUrlSb = new StringBuilder(
                "jdbc:hive2://").append(zkQuorum).append("/").append(dataBase);

        //CDH版本,直接返回
        if (HBaseUtil.isCDH) {
            return hiveUrlSb.toString();
        }

        //FI 版本
        final boolean fiHiveSecureVersion = KshfxHiveConfig.HIVE_SECURE_VERSION.equals("true");

        // Only the exact string true selects Kerberos; any other value, such as TRUE, takes the
        // auth=none branch.
        if (fiHiveSecureVersion) {

            if (HBaseUtil.FI_IS_YC_KFD) {
                System.setProperty("java.security.auth.login.config", "/jaas.conf");
                System.setProperty("java.security.krb5.conf", "/krb5.conf");

                // Replaces the conf built by the constructor, so getConf afterwards returns this
                // Kerberos-enabled configuration.
                conf = HBaseConfiguration.create();
                conf.set("hadoop.security.authentication", "kerberos");
                conf.set("hadoop.security.authorization", "true");
                String PRINCIPAL = "username.client.kerberos.principal";
                String KEYTAB = "username.client.keytab.file";
                conf.set(KEYTAB, "/user.keytab");
                conf.set(PRINCIPAL, "appuser@HADOOP.COM");
                UserGroupInformation.setConfiguration(conf);
                User.login(conf, KEYTAB, PRINCIPAL, InetAddress.getLocalHost().getCanonicalHostName());
            }
            hiveUrlSb.append(";")
                    .append("serviceDiscoveryMode=").append("zooKeeper")
                    .append(";")
                    .append("zooKeeperNamespace=").append("hiveserver2")
                    .append(";")
                    .append("sasl.qop=auth-conf;auth=KERBEROS;principal=hive/hadoop.hadoop.com@HADOOP.COM")
                    .append(";");
        } else {
            hiveUrlSb.append(";")
                    .append("serviceDiscoveryMode=").append("zooKeeper")
                    .append(";")
                    .append("zooKeeperNamespace=").append("hiveserver2")
                    .append(";")
                    .append("auth=none");
        }
        return hiveUrlSb.toString();
    }

}
