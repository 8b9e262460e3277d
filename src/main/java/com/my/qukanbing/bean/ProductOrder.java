/*
 * Serializable, so the registration record ID can be passed whole between components, for example
 * as an Intent extra.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * 挂号下单（DoReg）返回的挂号记录
 */
public class ProductOrder implements Serializable {
    private String registerRecordId;

    public String getRegisterRecordId() {
        return registerRecordId;
    }
}
