/*
 * Holds IBaseData, one interface for reading success, status, payload and message.
 */
package com.solraLin.androidsm2.subscriber;

/**
 * 接口返回数据的统一读取方式
 */
public class ResponseHandler {

    public interface IBaseData {
        boolean isSuccess();

        int status();

        Object data();

        String msg();
    }
}
