package com.my.qukanbing.pay.disanfang.bean;

/**
 * Reply of the third-party payment requests (tesumDoPay): the five safety checks S001-S005 with
 * the amounts split (action third), or the saved order (action saveOrder).
 */
public class SafecheckBean {
    /**
     * Gson fills fields by their names, so S001-S005 and the fields below must keep the reply's
     * key names.
     */
    private boolean S001;
    private boolean S002;
    private boolean S003;
    private boolean S004;
    private boolean S005;
    /**
     * url has a setter only; nothing here reads it back.
     */
    private String url;
    private int nosettle;
    private double totalMoney;
    private double overMoney;
    private double payMoney;
    private double cashMoney;
    private String poNo;
    private String merchantName;
    /** The order as the platform hands it back nested, when it does. */
    private SafecheckBean targetData;

    /**
     * Lifts the nested order (targetData) to this bean's own fields, where the callers read poNo
     * and merchantName.
     */
    public void TargetData() {
        // Only non-null nested values overwrite; a null nested poNo keeps the top-level one.
        if (targetData != null) {
            if (targetData.poNo != null) poNo = targetData.poNo;
            if (targetData.merchantName != null) merchantName = targetData.merchantName;
            // Cleared so a second call does nothing.
            targetData = null;
        }
    }

    public boolean isS001() {
        return S001;
    }

    public void setS001(boolean s001) {
        S001 = s001;
    }

    public boolean isS002() {
        return S002;
    }

    public void setS002(boolean s002) {
        S002 = s002;
    }

    public boolean isS003() {
        return S003;
    }

    public void setS003(boolean s003) {
        S003 = s003;
    }

    public boolean isS004() {
        return S004;
    }

    public void setS004(boolean s004) {
        S004 = s004;
    }

    public boolean isS005() {
        return S005;
    }

    public void setS005(boolean s005) {
        S005 = s005;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNosettle() {
        return nosettle;
    }

    public void setNosettle(int nosettle) {
        this.nosettle = nosettle;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getOverMoney() {
        return overMoney;
    }

    public void setOverMoney(double overMoney) {
        this.overMoney = overMoney;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(double cashMoney) {
        this.cashMoney = cashMoney;
    }

    public String getPoNo() {
        return poNo;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
