/*
 * Read-write record of one insurance locality; cityId refers to its city, and accessUrl gives the
 * platform address for that locality.
 */
package com.my.qukanbing.bean;

/**
 * 参保地：编号、名称、统筹区编号、城市编号和平台地址
 */
public class CityCBD {
    /**
     * id and cityId are ints, so unset values read as 0, while overallAreaNum stays a String and
     * keeps any leading zeros.
     */
    private int id;
    private String canbaodi;
    private String overallAreaNum;
    private int cityId;
    private String accessUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCanbaodi() {
        return canbaodi;
    }

    public void setCanbaodi(String canbaodi) {
        this.canbaodi = canbaodi;
    }

    public String getOverallAreaNum() {
        return overallAreaNum;
    }

    public void setOverallAreaNum(String overallAreaNum) {
        this.overallAreaNum = overallAreaNum;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }
}
