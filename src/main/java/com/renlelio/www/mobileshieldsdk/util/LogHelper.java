/*
 * Thin static wrappers that pass a tag and message to Android Log, at debug or error level.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.util.Log;

/**
 * SDK日志
 */
public class LogHelper {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
