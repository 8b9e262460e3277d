package com.my.qukanbing.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LOG {
    private static final String TAG = "qukanbing";

    public static void e(String tag, String msg) {
        // A null tag falls back to TAG, and String.valueOf turns a null message into "null".
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    public static void LogShitou(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
