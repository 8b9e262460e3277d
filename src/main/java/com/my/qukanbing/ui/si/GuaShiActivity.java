/*
 * Shows the cardholder's name and ID number and reports a social-security card loss through the
 * sm2 CardTools library. The holder is the current family member, read once in onCreate. Each tap
 * on the button starts a new CardTools lossCard call, and its callback shows the outcome in a
 * dialog.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.UserUtils;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.solraLin.androidsm2.callback.LossCardCallBack;
import com.solraLin.androidsm2.util.CardTools;

/**
 * 社保卡挂失：显示持卡人（当前就诊人）的姓名和身份证号；挂失由 sm2 模块先做人脸认证再挂失，结果以对话框显示
 */
public class GuaShiActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_simple);
        setTitleText("社保卡挂失");
        setTitleBackListener(null);
        // Declared final so the click listener can read it; the saved user is read only once, so
        // changes made elsewhere while this page is open are not picked up.
        final User user = UserUtils.getUser(this);
        ((TextView) findViewById(R.id.si_info)).setText("持卡人：" + user.getFamilyMember().getPatientName()
                + "\n身份证号：" + user.getFamilyMember().getCardId());
        Button loss = (Button) findViewById(R.id.si_button);
        loss.setText("挂失");
        loss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the account's user id, the member's name and ID number, and the REALNAME
                // app credentials.
                new CardTools(GuaShiActivity.this, "10003").lossCard(user.getUser().getUserId(),
                        user.getFamilyMember().getPatientName(), user.getFamilyMember().getCardId(),
                        Constants.REALNAME.AppID, Constants.REALNAME.appKey, new LossCardCallBack() {
                            @Override
                            public void onLossCardResult(ResultVo resultVo) {
                                // Result code "0" shows 挂失成功; any other code shows the library's
                                // resultDesc text instead, e.g. a code of "1" shows whatever
                                // description came with it.
                                DialogUtil.show(GuaShiActivity.this, 2, null, "0".equals(resultVo.getResultCode())
                                        ? "挂失成功" : resultVo.getResultDesc(), null, null, null, null);
                            }
                        });
            }
        });
    }
}
