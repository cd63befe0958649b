/*
 * Discards every message, because log has an empty body.
 */
package com.galtavik.it;

public class Logger {
	public static void log(String tag, String msg) {}
}
