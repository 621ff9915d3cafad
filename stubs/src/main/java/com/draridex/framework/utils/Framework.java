/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.utils;

public class Framework {

	@SuppressWarnings("rawtypes")
	public JdbcService jdbcService() {
		return new JdbcService().getInstance();
	}
}
