/*
 * Read-only registration record whose appoinstate code tells a caller whether the registration
 * went through.
 */
package com.my.qukanbing.bean;

/**
 * 挂号记录：appoinstate 1 成功，2 失败，其他处理中。
 */
public class RegisterRecordBean {
    private String registerRecordId;
    private int appoinstate;

    public String getRegisterRecordId() {
        return registerRecordId;
    }

    public int getAppoinstate() {
        return appoinstate;
    }
}
