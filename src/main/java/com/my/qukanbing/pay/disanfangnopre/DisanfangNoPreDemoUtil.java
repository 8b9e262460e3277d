/*
 * Runs the password step of a third-party merchant payment on top of PayUtil. `init` must be
 * called first: it stores the activity, the merchant bean, the amounts bean and the root view, and
 * passes the fragment manager and activity to the base class. `pay(1)` then installs
 * `payPureinsurancePayInterface` and calls `hasPayPassWordRequest`, after which the base class
 * drives the callbacks. `onLoaded` fills in the amount views and calls
 * `socialsecuritycardRequest`. `onPayStart` shows the password input and verifies what is typed.
 * `onVerificationPassWordComplete` opens the cash-payment screen or the success screen, depending
 * on whether any cash is still owed.
 */
package com.my.qukanbing.pay.disanfangnopre;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.pay.disanfang.bean.DisanfangBean;
import com.my.qukanbing.pay.disanfang.bean.SafecheckBean;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class DisanfangNoPreDemoUtil extends PayUtil {

    private static DisanfangNoPreDemoUtil instance;

    SafecheckBean saveProductOrderBean;

    /**
     * Each call builds a new object and overwrites the static field, so state set by `init` lives
     * only on the object `init` was called on.
     */
    public static DisanfangNoPreDemoUtil getInstance() {
        instance = new DisanfangNoPreDemoUtil();
        return instance;
    }

    /**
     * The callbacks read `activity`, `disanfangBean` and `safecheckBean`, which are filled only by
     * `init`, so they are meaningful only after `init` has run.
     */
    PayInterface payPureinsurancePayInterface = new PayInterface() {
        public void onBack(int type, Object msg) {
            super.onBack(type, msg);
            // Guards against the case where `init` never ran or was given a null activity.
            if (activity != null) {
                activity.finish();
            }
        }

        public void onError(int type, Object msg) {
            super.onError(type, msg);
            // Shows the message with the type code in parentheses; for example, message "timeout"
            // with type 3 becomes "timeout(3)".
            Utils.showTipError(msg + "(" + type + ")");
            hideLoading();
        }

        public void onCheckPassword(int type, Object msg) {
            super.onCheckPassword(type, msg);
            showView("payPureinsurance");
        }

        // 显示支付金额
        public void onLoaded(int type, Object msg) {
            super.onLoaded(type, msg);
            // When no amounts bean was supplied, nothing is filled in and the loading indicator is
            // left showing.
            if (safecheckBean != null) {
                // The third value is the difference of the first two; for example, total 100 and
                // over 30 give 70.
                setOverviewMoney(safecheckBean.getTotalMoney(), safecheckBean.getOverMoney(), safecheckBean.getTotalMoney()
                        - safecheckBean.getOverMoney());
                setMedicalinsuranceMoney(safecheckBean.getPayMoney());
                hideOverView();
                setAlipayMoney(safecheckBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                hideAlipayView();

                socialsecuritycardRequest();
                hideLoading();
            }
        }

        // 输入密码后校验
        public void onPayStart(int type, Object msg) {
            super.onPayStart(type, msg);
            showPasswordView(new PayCommonInterface() {
                public void callback(int type, Object msg) {
                    super.callback(type, msg);
                    showLoading("");
                    // Concatenating with "" turns the entered value into a String; a null msg
                    // becomes the text "null".
                    verificationPassWord(msg + "");
                }
            });
        }

        // 密码校验完成，跳转结果页
        public void onVerificationPassWordComplete(int type, Object msg) {
            super.onVerificationPassWordComplete(type, msg);
            MobclickAgent.onEvent(getActivitys(), "plugin_inputpassword");
            // If either bean is null, no screen is opened and the loading indicator stays visible.
            if (disanfangBean != null && safecheckBean != null) {
                // Any positive cash remainder, for example 20.5, routes to the cash-payment
                // screen; 0 or a negative value routes straight to success.
                if (safecheckBean.getCashMoney() > 0) {
                    Intent intent = new Intent(getActivitys(), DisanfangNoPreNeedFinanceActivity.class);
                    intent.putExtra("appName", disanfangBean.getAppName());
                    intent.putExtra("packageName",disanfangBean.getPackageName());
                    intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
                    intent.putExtra("totalMoney", safecheckBean.getTotalMoney());
                    intent.putExtra("overMoney",safecheckBean.getOverMoney());
                    intent.putExtra("payMoney", safecheckBean.getPayMoney());
                    intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                    intent.putExtra("merchantName", disanfangBean.getAppName());
                    intent.putExtra("poNo", "A01546464654");// 虚拟数据
                    // The payment time is the device clock at the moment verification completes,
                    // formatted to the second.
                    intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    Utils.start_Activity(getActivitys(), intent);
                    // Closes the activities tracked by AppManager after the next screen has been
                    // started.
                    AppManager.getInstance().killAllActivity();
                } else {
                    Intent intent = new Intent(getActivitys(), DisanfangNoPreSuccessActivity.class);
                    intent.putExtra("appName", disanfangBean.getAppName());
                    intent.putExtra("packageName",disanfangBean.getPackageName());
                    intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
                    intent.putExtra("totalMoney", safecheckBean.getTotalMoney());
                    intent.putExtra("overMoney", safecheckBean.getOverMoney());
                    intent.putExtra("payMoney", safecheckBean.getPayMoney());
                    intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                    intent.putExtra("merchantName", disanfangBean.getAppName());
                    intent.putExtra("poNo", "A01546464654");// 虚拟数据
                    intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    Utils.start_Activity(getActivitys(), intent);
                    AppManager.getInstance().killAllActivity();
                }
                hideLoading();
            }

        }
    };

    Activity activity;
    DisanfangBean disanfangBean;
    SafecheckBean safecheckBean;
    View rootView;

    /**
     * Returns this so a call can be chained, as in `getInstance().init(...).pay(1)`.
     */
    public DisanfangNoPreDemoUtil init(final FragmentManager myFragmentManager, final Activity activity,
                                       DisanfangBean disanfangBean, SafecheckBean safecheckBean, View rootView) {
        this.activity = activity;
        this.disanfangBean = disanfangBean;
        this.safecheckBean = safecheckBean;

        setMyFragmentManager(myFragmentManager);
        setParentActivity(activity);
        this.rootView = rootView;

        return this;
    }

    public void pay(int type) {
        // Only type 1 is handled; any other value does nothing.
        if (type == 1) {
            setPayInterface(payPureinsurancePayInterface);
            hasPayPassWordRequest();
        }

    }

}
