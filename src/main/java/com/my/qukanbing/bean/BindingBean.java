/*
 * Single flag read through isBind; it is false until the field is filled.
 */
package com.my.qukanbing.bean;

/**
 * Binding 返回：是否已安装支付证书
 */
public class BindingBean {
    private boolean bind;

    public boolean isBind() {
        return bind;
    }
}
