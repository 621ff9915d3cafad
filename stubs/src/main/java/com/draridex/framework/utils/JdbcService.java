/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.utils;

import com.draridex.framework.util.db.DBUtil;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** Queries on the config database; rows come back as column-name maps or as beans mapped by column name. */
public class JdbcService<T> {

	private static JdbcTemplate template;

	public JdbcService<T> getInstance() {
		synchronized (JdbcService.class) {
			if (template == null) {
				DriverManagerDataSource dataSource = new DriverManagerDataSource() {
					@Override
					protected java.sql.Connection getConnectionFromDriver(String username, String password) {
						return DBUtil.getConnection();
					}
				};
				template = new JdbcTemplate(dataSource);
			}
		}
		return this;
	}

	public List<Map<String, Object>> queryForList(String sql, Object[] args, int[] types) {
		return getInstance().template.queryForList(sql, args, types);
	}

	/** The first row, or null when there is none. */
	public Map<String, Object> queryForSingle(String sql) {
		return first(getInstance().template.queryForList(sql));
	}

	public Map<String, Object> queryForSingle(String sql, Object[] args, int[] types) {
		return first(queryForList(sql, args, types));
	}

	@SuppressWarnings("unchecked")
	public List<T> queryForListObject(String sql, T bean) {
		return getInstance().template.query(sql, new BeanPropertyRowMapper<>((Class<T>) bean.getClass()));
	}

	@SuppressWarnings("unchecked")
	public List<T> queryForListObject(String sql, Object[] args, T bean) {
		return getInstance().template.query(sql, args, new BeanPropertyRowMapper<>((Class<T>) bean.getClass()));
	}

	/** The first row as a bean, or null when there is none. */
	public T queryForObject(String sql, Object[] args, T bean) {
		return first(queryForListObject(sql, args, bean));
	}

	public int update(String sql, Object[] args, int[] types) {
		return getInstance().template.update(sql, args, types);
	}

	private static <E> E first(List<E> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}
}
