/*
 * Logs to Android's error level through two static helpers; both do nothing when DEBUG_LOG is
 * false.
 */
package com.app.ads;

import android.util.Log;

public class AdConfig {
	private static boolean DEBUG_LOG = true;
	public static boolean IS_AMAZON = false;
	
	public static void log(String log) {
		if (DEBUG_LOG) {
			Log.e("PIN FINDER", log);
		}
	}

	public static void log(String tag, String log) {
		if (DEBUG_LOG) {
			Log.e(tag, log);
		}
	}
	
}
