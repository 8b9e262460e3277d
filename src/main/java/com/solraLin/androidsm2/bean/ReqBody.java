/*
 * JSON envelope of the v2 calls: appId, timestamp and signatureValue around the content of type T.
 * Only setters exist, because serialization reads the fields directly; by Gson's default, fields
 * left unset are left out.
 */
package com.solraLin.androidsm2.bean;

/**
 * 请求对象: appId, timestamp and the signature around the request content.
 */
public class ReqBody<T> {
    private String appId;
    private String timestamp;
    private String signatureValue;
    private T reqBody;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }

    public void setReqBody(T reqBody) {
        this.reqBody = reqBody;
    }
}
