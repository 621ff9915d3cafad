/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.util.uuid;

import java.util.UUID;

public class UUIDCreate {

	/** A random UUID without dashes. */
	public static String getUUIDString() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
