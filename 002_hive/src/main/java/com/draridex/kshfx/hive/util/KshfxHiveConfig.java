/*
 * Holds the Hive connection settings, read once at class initialization from kshfx-hive.xml
 * through PropertyUtil; the *_CODE constants are the keys looked up.
 */
package com.draridex.kshfx.hive.util;

import com.draridex.framework.util.PropertyUtil;

public class KshfxHiveConfig {
	public static final String CONFIG_FILE = "kshfx-hive.xml";
	// hive_config
	public static final String HIVE_ZOOKEEPER_QUORUM_CODE = "hive.zookeeper.quorum";
	public static final String HIVE_SECURE_VERSION_CODE = "hive.secure.version";
	public static final String HIVE_DRIVER_CODE = "hive_driver";
	public static final String HIVE_DATABASE_CODE = "hive_database";
	
	/**
	 * The key constants are compile-time constants, so reading them here does not depend on
	 * declaration order.
	 */
	public static final String HIVE_ZOOKEEPER_QUORUM = PropertyUtil.getValue(CONFIG_FILE, HIVE_ZOOKEEPER_QUORUM_CODE);
	public static final String HIVE_DRIVER = PropertyUtil.getValue(CONFIG_FILE, HIVE_DRIVER_CODE);
	public static final String HIVE_DATABASE = PropertyUtil.getValue(CONFIG_FILE, HIVE_DATABASE_CODE);
	public static final String HIVE_SECURE_VERSION = PropertyUtil.getValue(CONFIG_FILE, HIVE_SECURE_VERSION_CODE);
}
