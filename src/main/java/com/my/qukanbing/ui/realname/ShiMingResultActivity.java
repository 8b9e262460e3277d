/*
 * Shows the result of a real-name verification step, read from intent extras, and decides where
 * the user goes next. onCreate binds the views, then initView checks "acf014" and, failing that,
 * "zmface" to pick a success or failure image and text and to set flag. onClick reads flag: on
 * success it clears the stored user and sends them to log in again, and on failure it just closes
 * the screen. Demo mode instead writes fixed values into the saved user.
 */
package com.my.qukanbing.ui.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class ShiMingResultActivity extends BasicActivity  implements View.OnClickListener  {
    private TextView titletext;
    private ImageView btn_back;
    private ImageView img_result;
    private TextView tv_result;
    private Button retry,back;
    /**
     * True only when one of the two extras equals "1"; onClick uses it to choose between logging
     * out and simply finishing.
     */
    boolean  flag=false;

    private String acf014;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_result);
        findViewById();
        initView();
        MobclickAgent.onEvent(this, "faceauth_done");
    }

    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        img_result = (ImageView) findViewById(R.id.img_result);
        tv_result = (TextView) findViewById(R.id.tv_result);
        back = (Button) findViewById(R.id.back);
        retry = (Button) findViewById(R.id.retry);

    }

    protected void initView() {
        titletext.setText("实名认证");
        btn_back.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);
        retry.setOnClickListener(this);

        // An "acf014" of "1" takes priority, and "zmface" is only read when acf014 is absent or
        // holds any other value.
        acf014= getIntent().getStringExtra("acf014");
        if(!Utils.isNull(acf014) && "1".equals(acf014)){
            flag=true;
            img_result.setBackgroundResource(R.drawable.smsucc);
            tv_result.setText("实名认证成功!");
        }else {
            String zmface = getIntent().getStringExtra("zmface");
            //支付宝+人脸认证
            if(!Utils.isNull(zmface) && "1".equals(zmface)){
                flag=true;
                img_result.setBackgroundResource(R.drawable.smsucc);
                tv_result.setText("芝麻信用实名认证成功!");
            }else{
                //有错误消息，显示错误消息
                if(!Utils.isNull(zmface)){
                    flag=false;
                    retry.setVisibility(View.VISIBLE);
                    img_result.setBackgroundResource(R.drawable.smfail);
                    tv_result.setText(""+zmface);
                }else {
                    //其他情况
                    flag=false;
                    retry.setVisibility(View.VISIBLE);
                    img_result.setBackgroundResource(R.drawable.smfail);
                    tv_result.setText("实名认证失败!");
                }

            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //演示模式
                if(Constants.demoModel){
                    User user = UserUtils.getUser(this);
                    user.getUser().setBindFlag(1);
                    user.getUser().setIsReal(1);
                    user.getRealUserInfo().setYibaoUrl(getString(R.string.yibao_url));
                    user.getRealUserInfo().setOverallArea("450100");
                    user.getRealUserInfo().setVisitcardNum("A123456");
                    UserUtils.saveUser(this,user);
                    UserUtils.closeBingTips(this);
                    BroadCastUtil.MAIN(this, BroadCastUtil.ACTION_MAIN_LOGIN, null);
                    AppManager.getInstance().killAllActivity();
                    finish();
                }else {
                    if(flag){
                        // On success, the stored user and IM session are cleared so that the
                        // LoginActivity started next begins from a signed-out state.
                        AppManager.getInstance().killAllActivity();
                        UserUtils.clearUser(this);
                        UserUtils.logoutIm();
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        BroadCastUtil.MAIN(this, BroadCastUtil.ACTION_MAIN_LOGOUT, null);
                        finish();
                    }else {
                        finish();
                    }
                }
                break;
            // Retry only finishes this screen, returning to whichever activity launched it.
            case R.id.retry:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes every activity through AppManager instead of returning to the previous
        // screen.
        AppManager.finishAll();
    }


}
