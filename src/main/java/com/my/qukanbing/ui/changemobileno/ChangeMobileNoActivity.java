/*
 * First screen for changing the account's mobile number. It shows the logged-in user's current
 * number, and its button opens SecurityVerActivity for the password check. It registers with
 * AppManager, whose killAllActivity is called from ModifyResultActivity when the flow ends.
 */
package com.my.qukanbing.ui.changemobileno;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 更换手机号
 */
public class ChangeMobileNoActivity extends BasicActivity implements OnClickListener {
    private ImageView btn_back;
    private TextView titletext;
    private TextView mTv_mobileno;
    private Button mBtn_change_mobileno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_change_mobileno);
        // Must run before initView, which uses the fields set here.
        findViewById();
        initView();
    }

    private void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        mTv_mobileno = (TextView) findViewById(R.id.tv_mobileno);
        mBtn_change_mobileno = (Button) findViewById(R.id.btn_change_mobileno);
    }

    private void initView() {
        titletext.setText("个人信息");
        btn_back.setOnClickListener(this);

        // Expects a stored user with a non-null inner user. The number is read once in onCreate,
        // so the text is not refreshed when the user returns to this screen.
        String mobileNo = UserUtils.getUser(this).getUser().getMobileNo();
        mTv_mobileno.setText(mobileNo);

        mBtn_change_mobileno.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_change_mobileno:
                Utils.start_Activity(this, SecurityVerActivity.class);
                break;
        }
    }

}
