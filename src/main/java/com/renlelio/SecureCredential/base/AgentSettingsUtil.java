/*
 * Stores one MAC address string in the private "agent_settings" preferences.
 */
package com.renlelio.SecureCredential.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 代理设置：保存读到的MAC地址，未读到前为默认值
 */
public class AgentSettingsUtil {
	public static final String mDefaultMacadd = "00:00:00:00:00:00";
	private static final String PREFS_NAME = "agent_settings";
	private static final String MAC_KEY = "macAdd";

	public static String getMacAdd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns mDefaultMacadd until setMacAdd has stored a value.
		return sp.getString(MAC_KEY, mDefaultMacadd);
	}

	public static void setMacAdd(Context context, String macAdd) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, and its boolean result is ignored.
		sp.edit().putString(MAC_KEY, macAdd).commit();
	}
}
