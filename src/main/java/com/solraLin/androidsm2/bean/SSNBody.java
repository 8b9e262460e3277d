/*
 * Request content of getSSN with name and pno; ApplySocialCardBody and LossCardBody extend it to
 * inherit both fields.
 */
package com.solraLin.androidsm2.bean;

/**
 * 获取SSN请求内容
 */
public class SSNBody {
    private String name;
    private String pno;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }
}
