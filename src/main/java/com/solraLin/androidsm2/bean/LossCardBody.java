/*
 * Loss-report content: name and pno from SSNBody plus the picture string pic.
 */
package com.solraLin.androidsm2.bean;

/**
 * 挂失电子社保卡请求内容
 */
public class LossCardBody extends SSNBody {
    private String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
