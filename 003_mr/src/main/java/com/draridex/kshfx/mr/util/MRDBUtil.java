/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.draridex.kshfx.mr.util;

public class MRDBUtil {
}
