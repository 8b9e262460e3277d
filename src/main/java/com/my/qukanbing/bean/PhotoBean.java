/*
 * Mutable holder for one image path, read and written through its single getter and setter pair.
 */
package com.my.qukanbing.bean;

/**
 * 图片：地址
 */
public class PhotoBean {
    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
