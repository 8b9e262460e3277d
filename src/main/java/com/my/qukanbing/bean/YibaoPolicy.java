/*
 * Read-only policy news item with four String fields and no setters. The picture is held as a
 * String reference, not as image data, and any field that is never set stays null.
 */
package com.my.qukanbing.bean;

/**
 * 医保政策资讯：编号、标题、摘要、小图
 */
public class YibaoPolicy {
    private String newsDetailId;
    private String newsDetailTitle;
    private String newsDetailAbstract;
    private String newsDetailSpicture;

    public String getNewsDetailId() {
        return newsDetailId;
    }

    public String getNewsDetailTitle() {
        return newsDetailTitle;
    }

    public String getNewsDetailAbstract() {
        return newsDetailAbstract;
    }

    public String getNewsDetailSpicture() {
        return newsDetailSpicture;
    }
}
