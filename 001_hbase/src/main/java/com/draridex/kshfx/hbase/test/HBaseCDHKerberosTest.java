/*
 * Command-line driver for HBaseUtil. The first argument picks "create" (make the table with family
 * CF) or "query" (read one row and print each qualifier and value). The second argument is the
 * table name, and query also needs a row key as the third.
 */
package com.draridex.kshfx.hbase.test;

import com.draridex.kshfx.hbase.util.HBaseUtil;

import java.util.Map;

public class HBaseCDHKerberosTest {

	/**
	 * The same family name is used by HBaseUtil's CONFIG helpers and by
	 * createTablesByYSplitRegion.
	 */
	private static final String family  = "CF";


	private static void createTableTest(HBaseUtil hBaseUtil , String tableName) {
		hBaseUtil.createTab(tableName, family);
	}

	private static Map<String, String> queryTableTest(HBaseUtil hBaseUtil, String tableName, String rowKey) {
		return hBaseUtil.dataGet(tableName, family, rowKey);
	}

	/**
	 * A null map means dataGet found no connection or could not read the table.
	 */
	private static void forEachMap(Map<String, String> map) {
		if(map == null){
			throw new NullPointerException("for each map , but map is null , please check map");
		}
		for (String key : map.keySet()) {
			String value = map.get(key);
			System.out.println(key + ":" + value);
		}

	}

	public static void main( String[] args )
    {
    	// The exception is only printed, so the method goes on to read args[0] and args[1]
    	// regardless.
    	if(args.length <2){
    		try {
				throw new Exception("HBaseCDHKerberosTest params error");
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	String executeType = args[0];
    	String tableName = args[1];

    	System.out.println("executeType : "+executeType+", tableName:"+tableName);
    	// The first call here builds the configuration, performs any Kerberos login and opens the
    	// shared connection.
    	HBaseUtil hBaseUtil = HBaseUtil.getInstance();
    	if(executeType.equals("create")) {
    		createTableTest(hBaseUtil,tableName);
    	}

    	if(executeType.equals("query")) {
    		// A query needs a third argument holding the row key.
    		String queryKey = args[2];
    		Map<String, String> map  = queryTableTest(hBaseUtil ,tableName,queryKey);
    		forEachMap(map);
    	}
    }
}
