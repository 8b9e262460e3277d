/*
 * View contract extending BaseView that is notified with the AGCert once one has been fetched.
 */
package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;
import com.solraLin.androidsm2.bean.AGCert;

public interface DecryptFileView extends BaseView {
    void getAgCertSuccess(AGCert agCertResult);

}
