package com.draridex.kshfx.hive.util;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.data.hadoop.hive.HiveClient;
import org.springframework.data.hadoop.hive.HiveTemplate;

public interface SpringHiveUtil {
	HiveTemplate getHiveTemplate();
	HiveClient getHiveClient();
	/**
	 * Both close methods take a HiveClient; only their names tell them apart.
	 */
	void HiveClientClose(HiveClient hiveClient) throws SQLException;
	/**
	 * 关闭Hive连接
	* @Title: HiveConnectionClose 
	* @Description: 
	* @param @param hiveClient
	* @param @throws SQLException    设定文件 
	* @return void    返回类型 
	* @throws
	 */
	void HiveConnectionClose(HiveClient hiveClient) throws SQLException;
	/**
	 * Declares no SQLException, unlike the close methods.
	 */
	Connection getConnection();

}
