package com.my.qukanbing.ui.realname.bean;

import java.io.Serializable;

/**
 * The platform's answer to HandheldRealName "query": whether the hand-held ID photo was submitted
 * ("yes"/"no") and, once it was, the submitted material with its review state.
 */
public class SMBean implements Serializable {

    /**
     * Raw "yes"/"no" string. Gson fills these private fields by reflection, hence no setters.
     */
    private String had_submit;
    private RealNameMaterial realNameMaterial;

    public String getHad_submit() {
        return had_submit;
    }

    public RealNameMaterial getRealNameMaterial() {
        return realNameMaterial;
    }

    /** The submitted photo's review: auditStatus 0 under review, 1 passed, 2 refused (remarks say why). */
    public static class RealNameMaterial implements Serializable {
        private int auditStatus;
        private long createTime;
        private String remarks;

        public int getAuditStatus() {
            return auditStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
