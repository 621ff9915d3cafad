/*
 * Spring component that runs Hive queries through the injected HiveTemplate and HiveClientFactory
 * beans: one method lists tables, the other counts a table's rows.
 */
package com.draridex.kshfx.hive.dao;

import com.google.common.base.Strings;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.hadoop.hive.HiveClient;
import org.springframework.data.hadoop.hive.HiveClientFactory;
import org.springframework.data.hadoop.hive.HiveTemplate;
import org.springframework.stereotype.Component;

/**
 * Table repository.
 *
 */
@Component
public class TableRepository {

    @Resource
    private HiveTemplate hiveTemplate;

    @Resource
    private HiveClientFactory hiveClientFactory;

    public List findAllTables() {
        return hiveTemplate.query("show tables");
    }

    /**
     * Returns -1 for a null or empty name without querying; otherwise it parses the single fetched
     * value, and a non-numeric result throws NumberFormatException.
     */
    public Long count(final String tableName) {
        if (Strings.isNullOrEmpty(tableName)) {
            return -1L;
        }
        // A new client per call, shut down in finally whatever the query outcome; shutdown errors
        // are only printed.
        HiveClient hiveClient = hiveClientFactory.getHiveClient();
        try {
            String result = hiveClient.executeAndfetchOne("select count(*) from " + tableName);
            return Long.parseLong(result);
        } finally {
            try {
                hiveClient.shutdown();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
