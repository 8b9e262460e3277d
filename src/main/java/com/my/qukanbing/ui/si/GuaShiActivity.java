package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;

/**
 * 社保卡挂失：显示持卡人（当前就诊人）的姓名和身份证号
 */
public class GuaShiActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_simple);
        setTitleText("社保卡挂失");
        setTitleBackListener(null);
        User user = UserUtils.getUser(this);
        ((TextView) findViewById(R.id.si_info)).setText("持卡人：" + user.getFamilyMember().getPatientName()
                + "\n身份证号：" + user.getFamilyMember().getCardId());
        findViewById(R.id.si_button).setVisibility(View.GONE);
    }
}
