/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtil {

	/** Keeps the digits of s only. */
	public static String removeStringNoNumber(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	/** Drops the one trailing separator its callers append: "a|b|" gives "a|b"; "" stays "". */
	public static String getConstant(String s) {
		return s.isEmpty() ? s : s.substring(0, s.length() - 1);
	}

	/** The array without its member at index. */
	public static String[] deleteMemberFromArray(String[] array, int index) {
		List<String> list = new ArrayList<>(Arrays.asList(array));
		list.remove(index);
		return list.toArray(new String[0]);
	}

	/** The members joined by separator. */
	public static String arrySwithStr(String[] array, String separator) {
		return String.join(separator, array);
	}
}
