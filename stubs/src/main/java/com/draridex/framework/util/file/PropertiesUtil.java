/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.util.file;

import com.draridex.framework.utils.JdbcService;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/** Task settings kept as key/value rows of table FRAMEWORK_TASK_PROPERTIES in the config database. */
public class PropertiesUtil {

	public static final String TYPE_WIDE_HBASE_TO_HBASE = "1";

	public static Map<String, String> getValuesByTask(String type, String taskName) {
		Map<String, String> values = new LinkedHashMap<>();
		for (Map<String, Object> row : new JdbcService<Object>().getInstance().queryForList(
				"select PROP_KEY, PROP_VALUE from FRAMEWORK_TASK_PROPERTIES where TASK_TYPE = ? and TASK_NAME = ?",
				new Object[]{type, taskName}, new int[]{Types.VARCHAR, Types.VARCHAR})) {
			values.put((String) row.get("PROP_KEY"), (String) row.get("PROP_VALUE"));
		}
		return values;
	}
}
