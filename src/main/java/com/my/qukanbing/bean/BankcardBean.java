package com.my.qukanbing.bean;

/**
 * 用户绑定的银行卡（选择银行卡时回调给 PayUtil；PayUtil 暂不读取其字段）
 */
public class BankcardBean {
}
