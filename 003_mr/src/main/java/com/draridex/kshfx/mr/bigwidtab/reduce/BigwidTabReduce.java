/*
 * Declares an empty public class in the reduce package, with no members.
 */
package com.draridex.kshfx.mr.bigwidtab.reduce;

public class BigwidTabReduce {
}
