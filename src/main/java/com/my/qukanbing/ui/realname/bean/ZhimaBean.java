package com.my.qukanbing.ui.realname.bean;

/**
 * The platform's answer to Zhima "certification": the certification number to query later and
 * the page that runs the certification.
 */
public class ZhimaBean {

    /**
     * Filled only by Gson from the platform's answer; there are no setters.
     */
    private String bizNo;
    private String url;

    public String getBizNo() {
        return bizNo;
    }

    public String getUrl() {
        return url;
    }
}
