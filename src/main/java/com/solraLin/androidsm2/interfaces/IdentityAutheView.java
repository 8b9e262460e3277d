package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;

/**
 * 二维码身份认证
 */

public interface IdentityAutheView extends BaseView{
    //身份认证成功回调
    void identitySuccess();
}
