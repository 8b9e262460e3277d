// Stand-in for the CTID face-camera library's settings store: keeps the camera settings in preferences.
package com.hisign.CTID.utilty;

import android.content.Context;

public class SharedPreferencesCTID {

    public static void setHeaderPath(Context context, String key, String value) {
        context.getSharedPreferences("ctid", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
