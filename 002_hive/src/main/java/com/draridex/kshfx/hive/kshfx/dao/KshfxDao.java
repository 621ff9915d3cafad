/*
 * Static helpers that fetch import configuration for an import type through DBUtil and run HiveQL
 * on connections from HiveUtilImpl, either plainly or with a HiveLogMR started on the same
 * Statement.
 */
package com.draridex.kshfx.hive.kshfx.dao;

import com.draridex.kshfx.hive.kshfx.model.B_NEO4J_HIVE;
import com.draridex.kshfx.hive.util.DBUtil;
import com.draridex.kshfx.hive.util.HiveLogMR;
import com.draridex.kshfx.hive.util.HiveUtil;
import com.draridex.kshfx.hive.util.impl.HiveUtilImpl;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_PZXXB;
import com.draridex.kshfx.neo4j.mvc.base.domain.B_BIMP_TITLE;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KshfxDao {


    public static List<B_BIMP_TITLE> getBImpTitleList(String impType){
        return DBUtil.neo4jIncrPzxxByImptype(impType);
    }

    /**
     * Rows whose GLZD_TYPE is 1 are skipped; every other GLZD_NAME is split on literal pipes into
     * one set, so names a|b and b|c give {a, b, c}.
     */
    public static Set<String> getSourceTableGnzd(List<B_BIMP_TITLE> list) {
        Set<String> gnzds = new HashSet<String>();
        for (B_BIMP_TITLE b_bimp_title : list) {
            if (b_bimp_title.getGLZD_TYPE() == 1) {
                continue;
            }
            String[] gnzdArr = b_bimp_title.getGLZD_NAME().split("\\|");
            Collections.addAll(gnzds, gnzdArr);
        }
        return gnzds;
    }

    public static B_BIMP_PZXXB getBImpPzxxb(String impType){
        return DBUtil.getBImpPzxxbForImpType(impType);
    }

    public static String getSourceTable(B_BIMP_PZXXB b_bimp_pzxxb) {
       return  b_bimp_pzxxb.getSOURCE_TABLE();
    }

    /**
     * Only the Statement is closed, by try-with-resources; a failing statement throws
     * SQLException, so true is the only value returned.
     */
    public static boolean execute(String hql) throws SQLException {
        HiveUtil hiveUtil = new HiveUtilImpl();
        Connection conn = hiveUtil.getConn();
        try (Statement statement = conn.createStatement()) {
            statement.execute(hql);
        }
        return true;
    }

    public static boolean execute(String hql,boolean isMRLog) throws SQLException {
        if (!isMRLog) {
            return KshfxDao.execute(hql);
        } else {
            HiveUtil hiveUtil = new HiveUtilImpl();
            Connection conn = hiveUtil.getConn();
            Statement statement = conn.createStatement();
            // HiveLogMR gets the same Statement and is started before hiveUtil.execute runs on it;
            // the result is whatever that call returns.
            HiveLogMR hiveLogMR = new HiveLogMR(statement);
            hiveLogMR.start();
            return hiveUtil.execute(statement,hql);
        }

    }

    public static B_NEO4J_HIVE getBNeo4jHive(String impType) {
        return DBUtil.getBNeo4jHivePzxx(impType);
    }
}
