/*
 * Holds only an empty main entry point and has no other behavior.
 */
package com.draridex.kshfx.spark.test.java;

public class RDDTest {

	public static void main(String[] args) {

	}

}
