/*
 * Saves strings in one private SharedPreferences file. Each user's certificate SSN is stored under
 * the key ssn_ followed by the business user id, so getSSN finds what saveSSN stored.
 */
package com.solraLin.androidsm2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储: plain values and the SSN of each user's certificate.
 */
public class SPUtils {
    private static final String NAME = "androidsm2";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk in the background, but getValue sees the new value at once.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveSSN(Context context, String businessUserID, String ssn) {
        putValue(context, "ssn_" + businessUserID, ssn);
    }

    public static String getSSN(Context context, String businessUserID) {
        // A user with no stored SSN gets the empty default rather than null.
        return getValue(context, "ssn_" + businessUserID, "");
    }
}
