package com.talrilor.facelivedetection.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名
 */
public class ParameterUtil {

	/**
	 * 签名：参数按名称排序拼成 key=value&...，末尾接 key=AppKey，取 SHA-256 十六进制大写
	 */
	public static String getSignData(Map<String, String> params, String appKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			// A signature entry is skipped, so a map that already carries one signs the same as a
			// map without it.
			if (!"signature".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		// Every pair ends with &, so the key pair comes last: {b=2, a=1} with key K hashes
		// a=1&b=2&key=K.
		return sha256(sb.append("key=").append(appKey).toString());
	}

	/**
	 * SHA-256 十六进制大写
	 */
	public static String sha256(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02X prints a byte as two uppercase hex digits, negative bytes included, so the
				// 32-byte digest always gives 64 characters.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Both SHA-256 and UTF-8 must exist on every Java platform, so this path turns checked
			// exceptions into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
