/*
 * Hashes text with MD5 and returns the digest as lowercase hex.
 */
package com.my.qukanbing.net;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Encrypt {

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 对字符串（UTF-8）做MD5，返回32位小写十六进制串
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed so the hash does not depend on the device's default charset.
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The high nibble comes first, and & 0x0f drops the sign bits that >> copies from
                // negative bytes; for example, byte 0xA5 gives 'a' then '5'.
                out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            // Any failure, including the NullPointerException from a null text, returns null.
            return null;
        }
    }
}
