/*
 * Passes the same input and flags straight to android.util.Base64.encodeToString.
 */
package com.renlelio.SecureCredential.CoreComponent;

/**
 * Base64编码，标志位与android.util.Base64相同
 */
public class Base64 {
	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
