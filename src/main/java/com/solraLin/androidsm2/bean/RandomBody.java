/*
 * Request content that pairs randomNum with randomNumSign, plus the userId, imei and pno fields
 * that go with them. All five are plain strings with getters and setters.
 */
package com.solraLin.androidsm2.bean;

/**
 * 获取二维码请求内容: 随机数及其签名
 */
public class RandomBody {
    private String randomNum;
    /**
     * Carried next to randomNum; this bean does not compute it.
     */
    private String randomNumSign;
    private String userId;
    private String imei;
    private String pno;

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getRandomNumSign() {
        return randomNumSign;
    }

    public void setRandomNumSign(String randomNumSign) {
        this.randomNumSign = randomNumSign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }
}
