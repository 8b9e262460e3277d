package com.my.qukanbing.ui.si.bean;

/**
 * The platform's answer to SignData: the signed data the card application hands to CardTools.
 */
public class SignDataBean {

    /**
     * No setter. The value comes only from parsing and stays null when absent.
     */
    private String signData;

    public String getSignData() {
        return signData;
    }
}
