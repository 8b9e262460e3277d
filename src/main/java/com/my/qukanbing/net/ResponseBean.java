/*
 * Holds one platform reply as plain strings: errorcode, msg, the response object text and the
 * responseItem list text. getResponseItem(key) parses response again on every call, so reading
 * several keys costs one parse each.
 */
package com.my.qukanbing.net;

import org.json.JSONObject;

/**
 * 平台应答：errorcode 为 "0" 表示成功；response 为应答对象的 JSON 文本，responseItem 为应答列表的 JSON 文本。
 */
public class ResponseBean {

    private String errorcode;
    private String msg;
    private String response;
    private String responseItem;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponseItem() {
        return responseItem;
    }

    /**
     * 应答对象中某一项的文本，没有时为 null
     */
    public String getResponseItem(String key) {
        // Any failure, including a null or non-object response, yields null rather than an
        // exception. isNull is also true for a missing key, so an absent key and a JSON null both
        // give null. A nested object or array comes back as its JSON text.
        try {
            JSONObject json = new JSONObject(response);
            return json.isNull(key) ? null : json.get(key).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void setResponseItem(String responseItem) {
        this.responseItem = responseItem;
    }
}
