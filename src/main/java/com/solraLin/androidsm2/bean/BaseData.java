package com.solraLin.androidsm2.bean;

import java.io.Serializable;

/**
 * Envelope of the first-generation interfaces: resultCode "Success" and the payload in content.
 */
public class BaseData<T> implements Serializable {
    /**
     * Compare with "Success". BaseData2 names the message resultMsg instead.
     */
    public String resultCode;
    public String resultMessage;
    public T content;
}
