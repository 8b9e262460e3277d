// Stand-in for the QQ open SDK's Util: only toHexString, lower-case hex of a byte array.
package com.tencent.open.utils;

public class Util {
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
