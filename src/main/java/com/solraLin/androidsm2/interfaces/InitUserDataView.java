/*
 * Screen contract that adds a callback for a fetched KMCInfo.
 */
package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;
import com.solraLin.androidsm2.bean.KMCInfo;

public interface InitUserDataView extends BaseView {
    void getKMCSuccess(KMCInfo kmcInfo);
}
