/*
 * Screen for face identity authentication. init reads the caller's extras and starts the
 * live-detection activity with request code 20. onActivityResult turns a passing check into a
 * Base64 picture and hands it to the presenter, whose answer comes back through identitySuccess or
 * onFailed. Every outcome goes through report, which fills an AutheResultVo, calls the static
 * callback in CardTools if one is set, and closes the screen.
 */
package com.solraLin.androidsm2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import com.hisign.CTID.facelivedetection.CTIDLiveDetectActivity;
import com.solraLin.androidsm2.R;
import com.solraLin.androidsm2.base.BaseActivity;
import com.solraLin.androidsm2.callback.AutheResultVo;
import com.solraLin.androidsm2.interfaces.IdentityAutheView;
import com.solraLin.androidsm2.presenter.IdentityAuthePresenter;
import com.solraLin.androidsm2.util.CardTools;

/**
 * 人脸身份认证: live detection, then the server compares the picture with the identity.
 */
public class IdentityAutheActivity extends BaseActivity<IdentityAutheView, IdentityAuthePresenter>
        implements IdentityAutheView {
    /**
     * Copied from the extras in init and reused when the detection result arrives.
     */
    private String businessUserID, name, idCardNum, AppID, AppKey;

    @Override
    protected int getLayoutId() {
        return R.layout.sm2_actvitiy_waitting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_message)).setText("正在进行身份识别...");
        Intent intent = getIntent();
        businessUserID = intent.getStringExtra("businessUserID");
        name = intent.getStringExtra("name");
        idCardNum = intent.getStringExtra("idCardNum");
        AppID = intent.getStringExtra("AppID");
        AppKey = intent.getStringExtra("AppKey");
        Bundle bundle = new Bundle();
        // isFront defaults to true, which sends "0"; false sends "1".
        bundle.putString("mIsFornt", intent.getBooleanExtra("isFront", true) ? "0" : "1");
        bundle.putString("mIsUpDown", "1");
        startActivityForResult(new Intent(this, CTIDLiveDetectActivity.class).putExtra("mSet", bundle), 20);
    }

    @Override
    protected IdentityAuthePresenter createPresenter() {
        return new IdentityAuthePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != 20) {
            return;
        }
        Bundle bundle = resultCode == RESULT_OK ? data.getBundleExtra("result") : null;
        // The picture is used only when the result is RESULT_OK, check_pass is true and
        // pic_thumbnail is present; every other case ends in R1.
        byte[] pic = bundle != null && bundle.getBoolean("check_pass") ? bundle.getByteArray("pic_thumbnail") : null;
        if (pic == null) {
            onFailed("R1", "人脸检测失败");
            return;
        }
        // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a newline.
        String imgBase64 = new String(Base64.encode(pic, Base64.DEFAULT));
        presenter.identityAuth(businessUserID, name, idCardNum, "2", imgBase64, AppID, AppKey);
    }

    @Override
    public void identitySuccess() {
        report("0", "认证成功");
    }

    @Override
    public void onFailed(String resultCode, String message) {
        report(resultCode, message);
    }

    private void report(String resultCode, String message) {
        AutheResultVo resultVo = new AutheResultVo();
        resultVo.setResultCode(resultCode);
        resultVo.setResultDescribe(message);
        // With no callback set the result goes nowhere, but the screen still closes.
        if (CardTools.autheCallBack != null) {
            CardTools.autheCallBack.onAutheResult(resultVo);
        }
        finish();
    }
}
