/*
 * Shows one authorized member's details, read from the AuthMemberBean passed in the launching
 * intent under the key "data". onCreate inflates the layout, reads the bean, binds the views in
 * findById and then fills them in initView. The only interaction is the back arrow, which closes
 * the screen.
 */
package com.my.qukanbing.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.AuthMemberBean;
import com.my.qukanbing.ui.basic.BasicActivity;

public class AuthMemberInfoActivity extends BasicActivity implements View.OnClickListener {
    private ImageView mBtn_back;
    private LinearLayout mBjl_title;
    private ImageView mRighttext;
    private TextView mTitletext;
    private TextView mTv_userName;
    private TextView mTv_insureType;
    private TextView mTv_userCard;
    private TextView mTv_relation;
    /**
     * Member shown on this screen; set once in onCreate and read in initView, so the launching
     * intent must carry it or the first getter call fails.
     */
    AuthMemberBean authMemberBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_member_info);
        // Must run before initView, which calls the bean's getters without a null check.
        authMemberBean = (AuthMemberBean) getIntent().getSerializableExtra("data");
        findById();
        // Runs after findById because it writes into the view fields that findById assigns.
        initView();

    }

    private void findById() {
        mTitletext = (TextView) findViewById(R.id.titletext);
        mBtn_back = (ImageView) findViewById(R.id.btn_back);
        mBjl_title = (LinearLayout) findViewById(R.id.bjl_title);
        mRighttext = (ImageView) findViewById(R.id.righttext);
        mTv_userName = (TextView) findViewById(R.id.tv_userName);
        mTv_insureType = (TextView) findViewById(R.id.tv_insureType);
        mTv_userCard = (TextView) findViewById(R.id.tv_userCard);
        mTv_relation = (TextView) findViewById(R.id.tv_relation);

    }

    private void initView() {
        mTitletext.setText("医保个账授权");
        mBtn_back.setOnClickListener(this);
        // Concatenating with "" turns each getter result into text, so a null field shows as the
        // word "null" instead of failing.
        mTv_userName.setText(authMemberBean.getUserName() + "");
        mTv_insureType.setText(authMemberBean.getInsureType() + "");
        mTv_userCard.setText(authMemberBean.getUserCard() + "");
        mTv_relation.setText(authMemberBean.getRelation() + "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


}
