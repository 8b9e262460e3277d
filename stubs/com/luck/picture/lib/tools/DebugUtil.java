// Stand-in for the picture picker's DebugUtil: writes to the Android log.
package com.luck.picture.lib.tools;

import android.util.Log;

public class DebugUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
