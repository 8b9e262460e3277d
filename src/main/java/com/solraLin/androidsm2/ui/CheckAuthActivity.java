/*
 * Looks up the ssn stored for the given businessUserID and asks ShieldSDK to query the certificate
 * with it and the business code from the intent. The SDK's answer comes back through
 * queryCertCallBack, which forwards it to CardTools.queryCertResultVo and closes the activity.
 */
package com.solraLin.androidsm2.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.interfaces.QueryCertResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CertResultVo;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.base.BaseActivity;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.util.CardTools;
import com.solraLin.androidsm2.util.SPUtils;

public class CheckAuthActivity extends BaseActivity implements QueryCertResultVo{

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used, because all work goes straight to the SDK.
        return null;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.sm2_actvitiy_waitting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String businessCode = intent.getStringExtra("Sm2BusinessCode");
        String businessUserID = intent.getStringExtra("businessUserID");
        // The ssn is the one ApplyCertActivity saved under this businessUserID after a successful
        // application.
        String ssn = SPUtils.getSSN(this,businessUserID);
        ShieldSDK.getInstance(this).queryCert(ssn,businessCode);
    }
    @Override
    public void queryCertCallBack(CertResultVo certResultVo) {
        // The result is forwarded only when a listener is registered, but the activity closes in
        // both cases.
        if (CardTools.queryCertResultVo != null)
            CardTools.queryCertResultVo.onQueryCertCallBack(certResultVo);
        finish();
    }

    @Override
    public void onFailed(String resultCode, String message) {
    }
}
