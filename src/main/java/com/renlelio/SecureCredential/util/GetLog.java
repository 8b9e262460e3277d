/*
 * Sends to Log.e only when level is exactly "E"; every other level, null included, goes to Log.d.
 */
package com.renlelio.SecureCredential.util;

import android.util.Log;

/**
 * 按级别输出日志，级别为"D"、"E"等
 */
public class GetLog {
	public static void ShowLog(String tag, String msg, String level) {
		if ("E".equals(level)) {
			Log.e(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}
}
