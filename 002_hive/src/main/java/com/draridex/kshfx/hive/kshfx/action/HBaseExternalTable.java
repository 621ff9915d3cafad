/*
 * Command-line entry point that takes an import type as its first argument and runs two
 * KshfxService steps for it in order. The first creates the Hive external table over HBase, and
 * the second creates or loads the index data. The second step runs only when the first returns
 * true.
 */
package com.draridex.kshfx.hive.kshfx.action;

import com.draridex.kshfx.hive.kshfx.service.KshfxService;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class HBaseExternalTable {

    private static Logger LOGGER = Logger.getLogger(HBaseExternalTable.class);
    /**
     * Set from args[0] in main before either helper runs; both helpers build their service from
     * it.
     */
    private static String impType;


    public static void main(String[] args) {

        // A missing or blank first argument is logged and ends the run.
        if (args == null || args.length == 0 || "".equals(args[0].trim())) {
            LOGGER.error("parm is null !!!");
            return;
        }

        impType = args[0];

        boolean createTableIsSuccess =  createHbaseExternalTableByImptype();
        LOGGER.info("创建HIVE的HBASE外部表结果 ：" + (createTableIsSuccess ? "成功" : "失败"));
        if (!createTableIsSuccess) {
            return;
        }
        boolean createIndexOrLoadIndexDataIsSuccess = createIndexOrLoadIndexData();
        LOGGER.info("加载索引数据结果 ：" + (createIndexOrLoadIndexDataIsSuccess ? "成功" : "失败"));

    }

    private static boolean createHbaseExternalTableByImptype() {
        KshfxService kshfxService = new  KshfxService(impType);
        try {
            return kshfxService.createHbaseExternalTableByImptype();

        } catch (SQLException e) {
            // An SQLException is printed and counted as failure, which makes main skip the index
            // step.
            e.printStackTrace();
        }
        return false;
    }

    private static boolean createIndexOrLoadIndexData() {
        KshfxService kshfxService = new  KshfxService(impType);
        try {
            return kshfxService.createIndexOrLoadIndexData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
