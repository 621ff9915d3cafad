/* Stand-in for the maker's framework (com.draridex.framework), which no registry serves. */
package com.draridex.framework.utils;

public class FrmeworkUtil extends Framework {
}
