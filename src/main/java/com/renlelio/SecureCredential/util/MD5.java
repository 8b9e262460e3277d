/*
 * Hashes the string's UTF-8 bytes with MD5 and formats them with Util.getHexString. Every
 * exception, including a NullPointerException for null input, is rethrown as
 * IllegalStateException.
 */
package com.renlelio.SecureCredential.util;

import com.renlelio.base.se.Util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {
	/**
	 * 字符串的MD5值，十六进制小写
	 */
	public static String MDString(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return Util.getHexString(md.digest(input.getBytes("UTF-8")), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
