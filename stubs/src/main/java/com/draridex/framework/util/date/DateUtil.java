/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.util.date;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** Read by to_date(?, 'yyyy-mm-dd hh24:mi:ss') and to_date(?, 'yyyy/mm/dd hh24:mi:ss'). */
	private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** A millisecond timestamp as yyyyMMddHHmmss; NumberFormatException on other text. */
	public static String formatTimeFullByLongString(String millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.parseLong(millis.trim())));
	}

	/** A millisecond timestamp as its day, yyyy-MM-dd; NumberFormatException on other text. */
	public static String convertDateStrByYTD(String millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis.trim())));
	}

	public static Date nowDate() {
		return new Date();
	}

	public static String dateFormatString(Timestamp timestamp) {
		return new SimpleDateFormat(FULL_FORMAT).format(timestamp);
	}

	public static String nowDateFormatString() {
		return new SimpleDateFormat(FULL_FORMAT).format(nowDate());
	}
}
