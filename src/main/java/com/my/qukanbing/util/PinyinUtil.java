package com.my.qukanbing.util;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母（按GB2312一级汉字的区位排序）
 */
public class PinyinUtil {
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /**
     * Must stay ascending with exactly one more entry than LETTERS, because entry i+1 is the
     * exclusive upper bound for letter i.
     */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};

    /** 首字的拼音首字母（大写）；非汉字原样大写，空串返回"#" */
    public static String getHeadChar(String str) {
        if (str == null || str.trim().length() == 0) return "#";
        String c = str.trim().substring(0, 1);
        // Only characters that GB2312 encodes as two bytes are looked up. Codes outside the table
        // fall through to toUpperCase.
        byte[] b = c.getBytes(Charset.forName("GB2312"));
        if (b.length == 2) {
            // Bytes are masked to unsigned before they are combined.
            int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
            for (int i = 0; i < LETTERS.length(); i++) {
                if (code >= STARTS[i] && code < STARTS[i + 1]) return String.valueOf(LETTERS.charAt(i));
            }
        }
        return c.toUpperCase();
    }
}
