/*
 * Builds JSON request bodies for the v2 calls.
 */
package com.solraLin.androidsm2.util;

import com.google.gson.Gson;
import com.solraLin.androidsm2.bean.ReqBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求体工具
 */
public class ApiUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody getRequestBody(String json) {
        return RequestBody.create(JSON, json);
    }

    /**
     * 获取时间戳的请求体: only the appId.
     */
    public static RequestBody getTimestampRequestBody(String appId) {
        ReqBody body = new ReqBody();
        body.setAppId(appId);
        // Only appId is set, so with Gson's default of omitting nulls the body holds appId alone.
        return getRequestBody(new Gson().toJson(body));
    }
}
