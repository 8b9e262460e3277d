/*
 * Wraps one registration record, read through getRegisterRecord; it is null when absent.
 */
package com.my.qukanbing.bean;

/**
 * DoRegInfo 的回答：挂号订单及其挂号记录。
 */
public class GHOrderDetail {
    private RegisterRecordBean registerRecord;

    public RegisterRecordBean getRegisterRecord() {
        return registerRecord;
    }
}
