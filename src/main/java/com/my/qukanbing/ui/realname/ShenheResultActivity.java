/*
 * Shows the audit result of the user's real-name material, passed in as an SMBean under the intent
 * extra "data". Audit status 0, 1 and 2 map to in review, passed and rejected, and set the
 * description and button label. next re-reads the same status: rejected restarts from
 * PhoneVerActivity, and in review or passed just close the page. With no material or another
 * status, the views keep their layout text and next does nothing.
 */
package com.my.qukanbing.ui.realname;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.realname.bean.SMBean;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 实名认证审核结果页面
 */
public class ShenheResultActivity extends BasicActivity implements View.OnClickListener {
    SMBean smbean;
    TextView tv_name, tv_cardid, tv_result, tv_desc, tv_submittime;
    Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_shenheresult);
        getTitleBar().setTitle("手持证件照认证");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Precondition: the starter must put an SMBean under "data", because smbean is
        // dereferenced below without a null check.
        smbean = (SMBean) getIntent().getSerializableExtra("data");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cardid = (TextView) findViewById(R.id.tv_cardid);
        User user = UserUtils.getUser(this);

        // Name and card id come from the stored user, not from smbean.
        tv_name.setText("" + user.getFamilyMember().getPatientName());
        tv_cardid.setText("" + user.getFamilyMember().getCardId());
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_submittime = (TextView) findViewById(R.id.tv_submittime);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        next = (Button) findViewById(R.id.next);
        // Without material, the result, description, time and button label all stay as laid out.
        if (smbean.getRealNameMaterial() != null) {
            tv_submittime.setText(DateUtil.parseToString(smbean.getRealNameMaterial().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            if (smbean.getRealNameMaterial().getAuditStatus() == 0) {
                tv_result.setText("审核中");
                // Shown for status 0; the button only says return because next just finishes in
                // this state.
                tv_desc.setText("审核预计需要1~7个工作日。请耐心等待。审核结果会通过APP通知推送。");
                next.setText("返回");
            } else if (smbean.getRealNameMaterial().getAuditStatus() == 2) {
                tv_result.setText("审核不通过");
                // For a rejection, the server's remarks become the explanation, and "" + shows
                // them even when null.
                tv_desc.setText("" + smbean.getRealNameMaterial().getRemarks());
                next.setText("重新提交");
            } else if (smbean.getRealNameMaterial().getAuditStatus() == 1) {
                tv_result.setText("审核通过");
                tv_desc.setText("审核通过");
                next.setText("返回");
            }
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Has the (View) signature a layout onClick binding needs; its branches must match the status
     * cases in onCreate so the button does what its label says.
     */
    public void next(View v) {
        if (smbean.getRealNameMaterial() != null) {
            tv_submittime.setText(DateUtil.parseToString(smbean.getRealNameMaterial().getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            if (smbean.getRealNameMaterial().getAuditStatus() == 0) {
                finish();
            } else if (smbean.getRealNameMaterial().getAuditStatus() == 2) {
                // A rejected submission restarts the flow at phone verification, and this page
                // finishes so Back won't return to the old result.
                Utils.start_Activity(this, PhoneVerActivity.class);
                finish();
            } else if (smbean.getRealNameMaterial().getAuditStatus() == 1) {
                finish();
            }
        }
    }
}
