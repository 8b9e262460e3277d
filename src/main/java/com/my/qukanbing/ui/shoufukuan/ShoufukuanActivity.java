/*
 * Lets the user pick one of three payment types, shown as a label with icons on tv_paytype, and
 * routes a tap on iv_ewm to a screen chosen by that label. shouPaytypeDialog writes the choice
 * through setupPaytypeView, and the iv_ewm listener reads it back by comparing strings, so the
 * dialog labels and the comparisons must stay identical. A separate open handler collects a
 * password in a PopEnterPassword, hashes it with MD5 and posts it in getDoPayPassword. On success,
 * ll_shoufukuan replaces ll_cover.
 */
package com.my.qukanbing.ui.shoufukuan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.TitleBar;
import com.my.qukanbing.view.keyboard.EnterPassword;
import com.my.qukanbing.view.keyboard.OnPasswordInputFinish;
import com.my.qukanbing.view.keyboard.PopEnterPassword;

public class ShoufukuanActivity extends BasicActivity {
    TitleBar titlebar;
    TextView tv_paytype;
    ImageView iv_ewm;
    PopEnterPassword popEnterPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoufukuan);

        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setTitle("收付款");
        titlebar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoufukuanActivity.this.finish();
            }
        });
        titlebar.setRightImageResource(R.drawable.shebao_li);
        titlebar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTipInfoEmpty();
            }
        });


        // findViewById must run before initView, which dereferences the tv_paytype and iv_ewm
        // fields assigned there.
        findViewById();
        initView();
    }

    protected void findViewById() {
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        iv_ewm = (ImageView) findViewById(R.id.iv_ewm);
    }

    protected void initView() {
        tv_paytype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shouPaytypeDialog();
            }
        });
        iv_ewm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current label picks the route. "医保移动支付" opens FinanceActivity, "微信支付" asks
                // for a password before ResultActivity, and "社保金融支付" opens ResultActivity
                // directly. Any other text does nothing.
                String title = tv_paytype.getText().toString();
                if ("医保移动支付".equals(title)) {
                    Utils.start_Activity(ShoufukuanActivity.this, FinanceActivity.class);
                } else if ("微信支付".equals(title)) {
                    // This local EnterPassword is a different type from the PopEnterPassword field
                    // of the same name and lives only for this click.
                    EnterPassword popEnterPassword = new EnterPassword(ShoufukuanActivity.this);
                    popEnterPassword.setInputFinishListaner(new EnterPassword.InputFinishListaner() {

                        @Override
                        public void onPasswordText(String passwordText) {
                            // The entered text is not examined: finishing input alone opens
                            // ResultActivity.
                            Utils.start_Activity(ShoufukuanActivity.this, ResultActivity.class);
                        }
                    });
                    popEnterPassword.showAtLocation((View) findViewById(R.id.layoutContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if ("社保金融支付".equals(title)) {
                    Utils.start_Activity(ShoufukuanActivity.this, ResultActivity.class);
                }

            }
        });

        // setCompoundDrawables draws each drawable at its own bounds, so setBounds must come
        // first. Here the arrow is 48x48 and the icon 80x80 pixels.
        Drawable drawableright = getResources().getDrawable(R.drawable.home_youjiantou);
        drawableright.setBounds(0, 0, 48, 48);
        // Starting on the first dialog label means a tap on iv_ewm before any selection goes to
        // FinanceActivity.
        tv_paytype.setText("医保移动支付");
        Drawable drawable = getResources().getDrawable(R.drawable.img_yibaopay);
        drawable.setBounds(0, 0, 80, 80);
        tv_paytype.setCompoundDrawables(drawable, null, drawableright, null);
    }

    public void shouPaytypeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The array order fixes the index arg1 passed to onClick. Indexes 0, 1 and 2 map to these
        // labels in order, and each branch below pairs the same label with its icon.
        String[] sa = {"医保移动支付", "微信支付", "社保金融支付"};
        builder.setItems(sa, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (arg1 == 0) {
                    setupPaytypeView(R.drawable.img_yibaopay, "医保移动支付");
                } else if (arg1 == 1) {
                    setupPaytypeView(R.drawable.img_weixinpay, "微信支付");
                } else if (arg1 == 2) {
                    setupPaytypeView(R.drawable.img_jinrongpay, "社保金融支付");
                }
            }
        });
        builder.show();
    }


    /**
     * Replaces the label and its left icon with the given drawable resource at 120x120, with the
     * right arrow at 42x42. These differ from the 80 and 48 used in initView, so the icon size
     * changes after the first selection.
     */
    public void setupPaytypeView(int viewid, String title) {
        Drawable drawableright = getResources().getDrawable(R.drawable.home_youjiantou);
        drawableright.setBounds(0, 0, 42, 42);
        tv_paytype.setText(title);
        Drawable drawable = getResources().getDrawable(viewid);
        drawable.setBounds(0, 0, 120, 120);
        tv_paytype.setCompoundDrawables(drawable, null, drawableright, null);

    }

    /**
     * Each call builds a new popup and stores it in the field, which the listeners below use to
     * dismiss it.
     */
    public void open(View view) {
        popEnterPassword = new PopEnterPassword(this);
        // 关闭监听
        popEnterPassword.setBtn_backClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popEnterPassword.dismiss();

            }
        });
        popEnterPassword.setitleText("身份校验");
        popEnterPassword.setTipText("请输入医保支付密码，以验证身份");
        // 输入完成监听
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String password) {

                // 输入完毕后关闭密码框并校验支付密码
                popEnterPassword.dismiss();
                // The hash is lowercased so the server always gets lowercase hex; for example
                // "AB12" becomes "ab12".
                String pawMd5 = ComUtil.getMD5Str(password).toLowerCase();
                getDoPayPassword(pawMd5);
            }
        });
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popEnterPassword.showAtLocation((View) findViewById(R.id.layoutContent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the hashed password with the stored user's mobile number as a DoPayPassWord request to
     * the main platform URL. Both getUser results are dereferenced without checks, so a logged-in
     * user is a precondition.
     */
    private void getDoPayPassword(String payPassword) {

        User user = UserUtils.getUser(this);
        final RequestParams params = new RequestParams(this, "DoPayPassWord");
        params.put("mobileNo", user.getUser().getMobileNo());
        params.put("payPassword", payPassword);
        OkGo.post(RequestParams.getMainplatformUrl())
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        findViewById(R.id.ll_shoufukuan).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_cover).setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        // Shows the message followed by the code in parentheses, so message "wrong
                        // password" with code 1001 reads "wrong password(1001)".
                        Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // onAfter below hides this loading indicator, pairing the two around the
                        // request.
                        showLoading("");
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        hideLoading();
                    }
                });
    }
}
