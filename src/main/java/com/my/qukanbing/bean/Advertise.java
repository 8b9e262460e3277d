/*
 * Holds one banner image path, exposed read-only through its getter.
 */
package com.my.qukanbing.bean;

/**
 * 广告：图片在子平台上的路径（轮播图）
 */
public class Advertise {
    private String advertiseSrc;

    public String getAdvertiseSrc() {
        return advertiseSrc;
    }
}
