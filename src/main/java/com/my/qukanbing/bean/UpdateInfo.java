/*
 * Read-only version record. versiontype is a String, so the forced-update check must compare it
 * with the text "1", not with an int.
 */
package com.my.qukanbing.bean;

/**
 * 版本信息（Version 接口返回）
 */
public class UpdateInfo {
    private String versionno;   // 最新版本号
    private String versiondesc; // 更新说明
    private String versionsrc;  // 下载地址
    private String versiontype; // 1-强制更新

    public String getVersionno() {
        return versionno;
    }

    public String getVersiondesc() {
        return versiondesc;
    }

    public String getVersionsrc() {
        return versionsrc;
    }

    public String getVersiontype() {
        return versiontype;
    }
}
