/*
 * Runs a two-step certificate chain. First it calls ShieldSDKWithPin.downLoadCer with the stored
 * SSN, the business code and the PIN from the intent. If that returns code "0", it calls
 * ShieldSDK.updateCertStatus with status value 10. Whichever step ends the chain passes its
 * ResultVo, unchanged, to the static CardTools.revokeCertResultVo listener, and then the activity
 * finishes. ssn and businessCode are kept in fields because the second call is made from the first
 * call's callback.
 */
package com.solraLin.androidsm2.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renlelio.www.mobileshieldsdk.ShieldSDK;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.interfaces.DownLoadCerResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.UpdateCertStatusResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.base.BaseActivity;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.util.CardTools;
import com.solraLin.androidsm2.util.SPUtils;

public class RevokeCertActivity extends BaseActivity implements DownLoadCerResultVo, UpdateCertStatusResultVo {


    private String businessCode;
    private String ssn;
    private String businessUserID;

    @Override
    protected int getLayoutId() {
        return R.layout.sm2_actvitiy_waitting;
    }

    @Override
    public void onFailed(String resultCode, String msg) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String businessCode = intent.getStringExtra("Sm2BusinessCode");
        String password = intent.getStringExtra("Sm2password");
        String businessUserID = intent.getStringExtra("businessUserID");
        this.businessCode = businessCode;
        this.businessUserID = businessUserID;
        // The SSN is looked up by businessUserID in SPUtils and stored, because updateCertStatus
        // needs it later in downLoadCerCallBack.
        String ssn = SPUtils.getSSN(this, businessUserID);
        this.ssn = ssn;
        ShieldSDKWithPin.getInstance(RevokeCertActivity.this).downLoadCer(ssn, businessCode, password);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void downLoadCerCallBack(ResultVo resultVo) {
        String resultCode = resultVo.getResultCode();
        // Any code other than "0" ends the chain here, and the listener receives the download
        // step's result rather than a status result.
        if ("0".equals(resultCode)) {
            ShieldSDK.getInstance(RevokeCertActivity.this).updateCertStatus(ssn, businessCode, 10);
        } else {
            if (CardTools.revokeCertResultVo != null) {
                CardTools.revokeCertResultVo.revokeCertCallBack(resultVo);
            }
            this.finish();

        }

    }

    @Override
    public void updateCertStatusCallBack(ResultVo resultVo) {
        // The status-update result is forwarded whatever its code, so a failure at this step
        // reaches the listener the same way a success does.
        if (CardTools.revokeCertResultVo != null) {
            CardTools.revokeCertResultVo.revokeCertCallBack(resultVo);
        }
        this.finish();

    }
}
