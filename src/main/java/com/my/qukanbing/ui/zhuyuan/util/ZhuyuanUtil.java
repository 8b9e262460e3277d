/*
 * Shares one process-wide holder for the admission record, its hospital and the top-up order
 * between screens. One screen stores a value with a setter and a later screen reads it back. Every
 * field starts null, and nothing here clears a field, so each value stays until it is overwritten
 * or the process ends.
 */
package com.my.qukanbing.ui.zhuyuan.util;

import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.ui.zhuyuan.bean.Zhuyuan;
import com.my.qukanbing.ui.zhuyuan.bean.ZhuyuanOrder;

/**
 * Keeps the admission record, its hospital and the top-up order between the hospital-stay screens.
 */
public class ZhuyuanUtil {
    private static ZhuyuanUtil instance;

    private Zhuyuan zhuyuan;
    private Hospital hospital;
    private ZhuyuanOrder zhuyuanOrder;

    /**
     * Only the lazy creation is synchronized; the getters and setters are not.
     */
    public static synchronized ZhuyuanUtil getInstance() {
        if (instance == null) {
            instance = new ZhuyuanUtil();
        }
        return instance;
    }

    public Zhuyuan getZhuyuan() {
        return zhuyuan;
    }

    public void setZhuyuan(Zhuyuan zhuyuan) {
        this.zhuyuan = zhuyuan;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public ZhuyuanOrder getZhuyuanOrder() {
        return zhuyuanOrder;
    }

    public void setZhuyuanOrder(ZhuyuanOrder zhuyuanOrder) {
        this.zhuyuanOrder = zhuyuanOrder;
    }
}
