/*
 * Response envelope that wraps a body of type T with a result code, message, response time and
 * signature value, and answers the ResponseHandler.IBaseData queries from those fields; the code
 * "0000" counts as success.
 */
package com.solraLin.androidsm2.bean;

import com.solraLin.androidsm2.subscriber.ResponseHandler;

import java.io.Serializable;

public class BaseData2<T> implements ResponseHandler.IBaseData, Serializable {
    public String resultCode;
    public T respBody;
    public String resultMsg;
    public String respTime;
    public String signatureValue;

    @Override
    public boolean isSuccess() {
        return "0000".equals(resultCode);
    }

    @Override
    public int status() {
        // This is the fallback when resultCode is null or not numeric, since parsing then throws
        // and the catch keeps it; "0000" parses to 0.
        int i = 111;
        try {
            i = Integer.valueOf(resultCode);
        } catch (Exception e) {
        }
        return i;
    }

    @Override
    public Object data() {
        return respBody;
    }

    @Override
    public String msg() {
        return resultMsg;
    }
}
