/*
 * View contract extending BaseView, told through batchGetUserKMCPubKeySuccess of a ListData of
 * RecipientsInfo entries when a batch lookup succeeds.
 */
package com.solraLin.androidsm2.interfaces;

import com.solraLin.androidsm2.base.BaseView;
import com.solraLin.androidsm2.bean.ListData;
import com.solraLin.androidsm2.bean.RecipientsInfo;

public interface EncryptFileView extends BaseView{
     void batchGetUserKMCPubKeySuccess(ListData<RecipientsInfo> result);
}
