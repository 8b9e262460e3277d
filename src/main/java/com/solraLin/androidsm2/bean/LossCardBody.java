package com.solraLin.androidsm2.bean;

/**
 * 挂失电子社保卡请求内容
 */
public class LossCardBody {
    private String name;
    private String pno;
    private String pic;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
