/*
 * Plain city record used for city lists and the saved current city; every field except released
 * has both a getter and a setter.
 */
package com.my.qukanbing.bean;

/**
 * 城市：编号、名称、平台地址、页面地址、功能列表和医保功能列表
 */
public class City {
    /**
     * cityId is a String here but an int in CityCBD, so matching the two needs a conversion.
     */
    private String cityId;
    private String city;
    private String accessUrl;
    private String url;
    private String applist;
    private String yibaolist;
    /**
     * A boxed Integer, so it is null when absent; compare it with
     * Integer.valueOf(1).equals(getReleased()) rather than unboxing it, which throws on null.
     */
    private Integer released;//1为已开通

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApplist() {
        return applist;
    }

    public void setApplist(String applist) {
        this.applist = applist;
    }

    public String getYibaolist() {
        return yibaolist;
    }

    public void setYibaolist(String yibaolist) {
        this.yibaolist = yibaolist;
    }

    public Integer getReleased() {
        return released;
    }
}
