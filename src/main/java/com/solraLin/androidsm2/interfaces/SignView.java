/*
 * View contract extending BaseView, told of a SignResultVo after signing succeeds and of a
 * timestamp string when one is fetched.
 */
package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;
import com.solraLin.androidsm2.bean.SignResultVo;

public interface SignView extends BaseView{
    void signSuccess(SignResultVo result);
    void getTimeStampSuccess(String timeStamp);

}
