/*
 * Serializable pharmacy record. Its fields are read-only except position, which list code sets so
 * that a map marker can be tied back to its row.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 定点药店（SearchChemistShop 的一项）：名称、地址、电话、经纬度、距离（公里）、是否开通（"1"）、
 * 功能（funlist 含 point/yibao/delivery）、logo、网上药店地址；position 是它在列表里的序号（地图标记用）。
 */
public class DingdianStoreBean implements Serializable {
    private String pharmName;
    private String address;
    private String phone1;
    private double latitude;
    private double longitude;
    private double distance;
    /**
     * A String flag, so test it with "1".equals(getIsOpen()), which also handles null.
     */
    private String isOpen;
    /**
     * funlist is one string; check it for point, yibao or delivery with a contains test rather
     * than equality.
     */
    private String funlist;
    private String logoUrl;
    private String shopUrl;
    private int position;

    public String getPharmName() {
        return pharmName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone1() {
        return phone1;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public String getFunlist() {
        return funlist;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
