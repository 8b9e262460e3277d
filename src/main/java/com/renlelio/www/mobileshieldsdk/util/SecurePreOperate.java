/*
 * Stores the customer's values (user, platform codes, counters and cached strings) in the
 * encrypted "USDK" store. Every accessor reads or writes the same SecurePreferences, so the getter
 * name does not pick a namespace; only the key does. Getters return "" for a missing entry, and
 * writes are saved through put.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;

/**
 * 客户信息的存取：业务用户、设备与容器标识、口令、密钥和证书都存在加密的"USDK"中
 */
public class SecurePreOperate {
	private final SecurePreferences preferences;

	public SecurePreOperate(Context context) {
		preferences = new SecurePreferences(context, "USDK");
	}

	public String getBusinessUserId(String key) {
		return preferences.getString(key, "");
	}

	public void setBusinessUserId(String key, String value) {
		put(key, value);
	}

	public String getPlatCode(String key) {
		return preferences.getString(key, "");
	}

	public void setPlatCode(String key, String value) {
		put(key, value);
	}

	public String getInfoOfCustomer(String key) {
		return preferences.getString(key, "");
	}

	public void setInfoOfCustomer(String key, String value) {
		put(key, value);
	}

	/**
	 * 口令输错次数
	 */
	public int getInputPinNum(String key) {
		// A missing key gives "0", so a counter that was never set reads 0; an entry that fails
		// decryption also falls back to "0". A stored non-numeric string makes parseInt throw
		// NumberFormatException.
		String num = preferences.getString(key, "0");
		return Integer.parseInt(num);
	}

	public void setInputPinNum(String key, int num) {
		put(key, String.valueOf(num));
	}

	public void setCache(String key, String value) {
		put(key, value);
	}

	private void put(String key, String value) {
		// commit writes synchronously; its boolean result is not passed back to callers.
		preferences.edit().putString(key, value).commit();
	}
}
