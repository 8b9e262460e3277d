/*
 * Builds request signatures from parameter maps. getSignData hands the map and app key to the face
 * module's signer. getSignData2 joins the sorted pairs itself and passes the text to that module's
 * SHA-256 helper.
 */
package com.solraLin.androidsm2.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名, the same as the face module's.
 */
public class ParameterUtil {

    public static String getSignData(Map<String, String> params, String appKey) {
        return com.talrilor.facelivedetection.utils.ParameterUtil.getSignData(params, appKey);
    }

    /**
     * 参数按名称排序拼成 key=value&...，取 SHA-256 十六进制大写, without the app key.
     */
    public static String getSignData2(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap sorts by key, so {b=2, a=1} joins as a=1&b=2 in any input order; unlike
        // getSignData, a signature entry is kept and no key is appended.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return com.talrilor.facelivedetection.utils.ParameterUtil.sha256(sb.toString());
    }
}
