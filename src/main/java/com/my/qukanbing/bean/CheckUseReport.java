/*
 * Serializable report record, so it can be passed between screens in an Intent or Bundle. Every
 * field except reportId can be changed through a setter.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 检查报告：编号、检查名称、报告日期、报告状态、报告图片（逗号分隔的地址）
 */
public class CheckUseReport implements Serializable {
    private String reportId;
    private String checkName;
    private String reportDate;
    /**
     * A primitive int, so a report with no status reads as 0.
     */
    private int reportStatus;
    /**
     * Several image addresses can share this one string, so it must be split on commas before each
     * image is loaded.
     */
    private String contentpicsrc;

    public String getReportId() {
        return reportId;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getContentpicsrc() {
        return contentpicsrc;
    }

    public void setContentpicsrc(String contentpicsrc) {
        this.contentpicsrc = contentpicsrc;
    }
}
