package com.solraLin.androidsm2.callback;

import com.solraLin.androidsm2.bean.CodeResultVo;

/**
 * 获取身份二维码回调
 */
public interface IdentityCodeResultVo {

    /**
     * 身份二维码信息回调
     * @param resultVo
     */
    void IdentityCodeResult(CodeResultVo resultVo);

}
