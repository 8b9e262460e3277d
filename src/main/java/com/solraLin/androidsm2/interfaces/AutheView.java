package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;

/**
 * 标准认证接口
 */
public interface AutheView extends BaseView{
    //修改loading中的message
    void setLoadingMessage(String msg);
    //社保卡挂失
    void lossCardSuccess();

}
