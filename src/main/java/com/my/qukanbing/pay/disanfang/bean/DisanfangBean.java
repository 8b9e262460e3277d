/*
 * Holds the fields of a third-party payment request, signs a fixed subset of them with MD5 and
 * serializes the same subset to JSON. The fields are package-private, so DisanfangAppointBean in
 * this package reads them directly when it builds its longer signature. Setters fill the bean;
 * sign() returns the digest, which must be stored through setSign() before toJSONString(), since
 * serialization reads the sign field and never calls sign(). Implementing Serializable lets the
 * whole bean be written as one Java serialized object.
 */
package com.my.qukanbing.pay.disanfang.bean;

import com.my.qukanbing.net.Md5Encrypt;

import java.io.Serializable;

import org.json.JSONObject;

public class DisanfangBean implements Serializable{
    String appId;
    String appName;
    String sign;
    /**
     * Secret mixed into the signed text by sign() and signSub(); neither toJSONString() writes it.
     */
    String sigkey;
    String cardId;//卡号
    String hiFeeNo;//支付订单
    String totalAmount;//金额
    String insCode;//院区
    String body;//描述，自定义
    String mch_id;//商户号
    String notice_url;//异步回调地址
    String out_trade_no;//商户交易流水号
    /**
     * Like appName, packageName, successActivity and paytype take part in neither signature nor
     * JSON built here.
     */
    String packageName;
    String successActivity;
    String paytype;
    /**
     * 操作类型
     */
    int poType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getHiFeeNo() {
        return hiFeeNo;
    }

    public void setHiFeeNo(String hiFeeNo) {
        this.hiFeeNo = hiFeeNo;
    }

    public String getInsCode() {
        return insCode;
    }

    public void setInsCode(String insCode) {
        this.insCode = insCode;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSigkey() {
        return sigkey;
    }

    public void setSigkey(String sigkey) {
        this.sigkey = sigkey;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSuccessActivity() {
        return successActivity;
    }

    public void setSuccessActivity(String successActivity) {
        this.successActivity = successActivity;
    }

    public int getPoType() {
        return poType;
    }

    public void setPoType(int poType) {
        this.poType = poType;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    /**
     * Joins the eleven signed fields as key=value pairs in ascending key order, with sigkey
     * between poType and totalAmount, then hashes the text with Md5Encrypt.md5. Null fields enter
     * as the text null, so a null body gives "&body=null&", and poType 1 gives "&poType=1&". The
     * digest is only returned; the sign field is unchanged until setSign() is called.
     */
    public String sign(){
        String s = "appId="+appId+"&body="+body+"&cardId="+cardId+"&hiFeeNo="+hiFeeNo+"&insCode="+insCode+"&" +
                "mch_id="+mch_id+"&notice_url="+notice_url+"&out_trade_no="+out_trade_no+"&" +
                "poType="+poType+"&sigkey="+sigkey+"&totalAmount="+totalAmount;
        String signval = Md5Encrypt.md5(s);
        return signval;
    }

    /**
     * Writes the ten signed business fields plus the stored sign and leaves sigkey out; poType is
     * sent as a string. Under org.json put rules a null value removes its key, so an unset field
     * is absent from the JSON while it still appears as null in the signed text. If any put
     * throws, the stack trace is printed and the object built so far is returned.
     */
    public String toJSONString(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("appId",getAppId());
            jo.put("body",getBody());
            jo.put("cardId",getCardId());
            jo.put("hiFeeNo",getHiFeeNo());
            jo.put("insCode",getInsCode());
            jo.put("mch_id",getMch_id());
            jo.put("notice_url",getNotice_url());
            jo.put("out_trade_no",getOut_trade_no());
            jo.put("totalAmount",getTotalAmount());
            jo.put("poType",getPoType()+"");
            jo.put("sign",getSign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
