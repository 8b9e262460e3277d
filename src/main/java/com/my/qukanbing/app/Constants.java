/*
 * Holds app-wide settings as public static mutable fields that any class can read or overwrite.
 * The address and city fields stay null until assigned, while the nested classes hold fixed
 * strings.
 */
package com.my.qukanbing.app;

import com.my.qukanbing.bean.City;

/**
 * 全局配置。地址类字段由 InitApp 从 R.string.actionUrl、R.array.host、R.array.city 填入。
 */
public class Constants {

    /** 开发模式（构建默认值，InitApp 按本地 devmod 开关取反） */
    public static boolean dev = false;
    /** 演示模式（构建默认值，InitApp 按本地 demomodel 开关取反） */
    public static boolean demoModel = false;
    /** 我的页面是否使用旧版 */
    public static boolean isUseMinePageOld = false;
    /** 电子社保卡人脸认证失败时是否忽略结果继续 */
    public static boolean DFECARD_SDK_IGNORE_RESULT = false;

    public static String APP_NAME;
    public static String actionUrl;
    public static String[] hosts;
    /** 总平台地址 */
    public static String HOST_URLS;

    /** 默认城市：id、名称、访问地址、地址、应用列表、医保列表 */
    public static String[] default_citys;
    /**
     * city and the separate city_id, city_name, accessUrl, url, applist and yibaolist fields are
     * not linked, so changing one does not update the others.
     */
    public static City city;
    public static String city_id;
    public static String city_name;
    /** 子平台（参保地）地址 */
    public static String accessUrl;
    public static String url;
    public static String applist;
    public static String yibaolist;

    /** 玉林（450900）社保页面地址 */
    public static String YULINGWEBURL;

    public static class APP {
        public static final String SHARE_TITLE = "南宁智慧人社";
    }

    /** 实名认证（人脸识别）接入参数 */
    public static class REALNAME {
        public static final String AppID = "0001";
        public static final String appKey = "qukanbing";
    }
}
