/*
 * Collects a request's parameters and wraps them into a single "content" form field holding JSON
 * with a signed head and a content object. The (Context, code) constructor captures the device ids
 * from TelephonyManager and the stored session key and user id. The put overloads add typed
 * values. getParams then builds the head with a fresh timestamp, signs it and serializes both
 * parts. Static helpers form endpoint URLs by appending Constants.actionUrl to a configured host.
 */
package com.my.qukanbing.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.my.qukanbing.app.Constants;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestParams {

    private String code;
    private String imei;
    private String imsi;
    private String category;
    private String sessionkey;
    private String userId;

    HashMap<String, Object> params = new HashMap<>();
    Context context;

    /**
     * Leaves code, device ids, category and session fields null, so getSign concatenates the text
     * null in their place.
     */
    public RequestParams(Context context) {
        this.context = context;
    }

    public RequestParams(Context context, String code) {
        this.context = context;
        this.code = code;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        imsi = telephonyManager.getSubscriberId();
        category = "1";
        // The session key is the value stored under openid in the user store, and it is both sent
        // in the head and signed.
        sessionkey = Dao.getInstance("user").getString(context, "openid");
        userId = Dao.getInstance("user").getString(context, "userId");
    }

    /**
     * 获取MAIN请求地址
     */
    public static String getMainplatformUrl() {
        return getMainplatformIp() + Constants.actionUrl;
    }

    public static String getMainplatformIp() {
        LOG.e("总平台地址：", Constants.HOST_URLS);
        return Constants.HOST_URLS;
    }

    public static String getSubPlatformIp() {
        LOG.e("子平台ip：", Constants.accessUrl);
        return Constants.accessUrl;
    }

    public static String getSubPlatformUrl() {
        return getSubPlatformIp() + Constants.actionUrl;
    }


    public static String getSubHttpsPlatformUrl() {
        LOG.e("子平台ip：", Constants.url);
        return Constants.url + Constants.actionUrl;
    }

    public String getInsuredUrl() {
        LOG.e("参保地地址：", Constants.accessUrl);
        return Constants.accessUrl + Constants.actionUrl;
    }


    /**
     * 未配置ip时返回true
     */
    public static boolean isUrlavailable(Context context) {
        return Utils.isNull(Constants.accessUrl);
    }

    /**
     * 获取自定义地址
     */
    public static String getCustomPlatformUrl(String url) {
        return url + Constants.actionUrl;
    }


    public void put(String key, String val) {

        params.put(key, val);
    }

    public void put(String key, int val) {
        params.put(key, val);
    }

    public void put(String key, long val) {
        params.put(key, val);
    }

    public void put(String key, double val) {
        params.put(key, val);
    }


    /**
     * Builds a new head on every call, so each call gets a fresh timestamp and signature; the
     * result maps content to the whole JSON document as text.
     */
    public HashMap<String, String> getParams() {

        HashMap<String, Object> headhash = getHeadMap();

        String strconent = PutJsonContent(params, headhash).toString();

        HashMap<String, String> map = new HashMap<>();
        map.put("content", strconent);
        return map;
    }

    private HashMap<String, Object> getHeadMap() {

        long timestamp = System.currentTimeMillis();

        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("timestamp", timestamp);
        map.put("category", category);
        map.put("username", userId);
        map.put("imei", imei);
        map.put("imsi", imsi);
        map.put("phonetype", Build.MODEL);
        map.put("sessionkey", sessionkey);

        return map;
    }


    /**
     * HashMap 转换JsonObject
     * @param contenthash content中的内容
     * @param headhash head中的内容
     * @return 返回json对象
     */
    public JSONObject PutJsonContent(HashMap<String, Object> contenthash, HashMap<String, Object> headhash) {
        JSONObject jsoncontent = new JSONObject();

        try {

            // The head goes under "head" and the caller's params under "content"; an exception
            // from either step makes the method return null.
            jsoncontent.put("head", PutJsonHead(headhash));//存入HEAD

            JSONObject contentJson = new JSONObject();
            if (contenthash != null) {
                for (Map.Entry<String, Object> entry : contenthash.entrySet()
                        ) {
                    contentJson.put(entry.getKey().toString(), entry.getValue());
                }
            }
            jsoncontent.put("content", contentJson);

        } catch (Exception e) {
            jsoncontent = null;
        }

        return jsoncontent;
    }


    /**
     * 存入JSON HEAD中
     * 将 输入值转换为JsonObject，并且加入sig.
     * @param headhash 需要存入的键值
     * @return head 的json 对象
     */
    public JSONObject PutJsonHead(HashMap<String, Object> headhash) {

        JSONObject jsoncontent = new JSONObject();
        try {
            // The signature is computed from the head map and stored under sig next to the very
            // fields it was built from.
            jsoncontent.put("sig", getSign(headhash));//存入
            if (headhash != null) {
                for (Map.Entry<String, Object> entry : headhash.entrySet()
                        ) {
                    jsoncontent.put(entry.getKey().toString(), entry.getValue());
                }
            }

        } catch (Exception e) {
            jsoncontent = null;
        }

        return jsoncontent;
    }

    /**
     * 生成签名
     */
    private String getSign(HashMap<String, Object> headhash) {

        // Joins username, a fixed literal, imsi, category, sessionkey and timestamp in that order,
        // with nulls becoming the text null; for example u1, i1, 1, s1 and 1000 give u1, then the
        // literal, then i11s11000, which Md5Encrypt.md5 then hashes.
        String sign = headhash.get("username") + "SIGN_SALT_PLACEHOLDER" + headhash.get("imsi") + headhash.get("category") + headhash.get("sessionkey") + headhash.get("timestamp");

        String resu = Md5Encrypt.md5(sign);
        return resu;

    }
}
