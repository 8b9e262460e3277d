/*
 * Request content for the card application: name and pno inherited from SSNBody, plus signData and
 * userId.
 */
package com.solraLin.androidsm2.bean;

/**
 * 申请电子社保卡请求内容
 */
public class ApplySocialCardBody extends SSNBody {
    private String signData;
    private String userId;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
