/*
 * Order number and total price as strings, readable through getters only.
 */
package com.my.qukanbing.ui.zhuyuan.bean;

/**
 * SaveProductOrder 为住院补缴保存的订单。
 */
public class ZhuyuanOrder {
    private String poNo;
    private String poAllPrice;

    public String getPoNo() {
        return poNo;
    }

    public String getPoAllPrice() {
        return poAllPrice;
    }
}
