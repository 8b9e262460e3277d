/*
 * Runs a payment for an order passed in as a DisanfangBean, with amounts taken from a
 * SafecheckBean. init stores both beans and the host activity, and pay picks a flow. Each flow
 * installs one of three PayInterface callback sets on the PayUtil base before starting a request,
 * and its callbacks react as each step finishes. The two insurance flows check a password, then
 * open a result or finance activity with the amounts and close the others through AppManager. The
 * Alipay flow saves an order on the main platform, asks for signed order info for that order
 * number, hands it to alipaying and reads the outcome in alipayResult; the shared fields make init
 * a required first call.
 */
package com.my.qukanbing.pay.disanfang;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.alipay.PayResult;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.AlipayDoPayBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.pay.disanfang.bean.DisanfangBean;
import com.my.qukanbing.pay.disanfang.bean.SafecheckBean;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

public class DisanfangDemoUtil extends PayUtil {
    private static DisanfangDemoUtil instance;

    /**
     * Each call builds a new object and overwrites the static field, so no state carries over from
     * an earlier payment; init must still be called on the result before pay.
     */
    public static DisanfangDemoUtil getInstance() {
        instance = new DisanfangDemoUtil();
        return instance;
    }

    /**
     * Set by init and null before it; the back callbacks finish it, and the Alipay success path
     * uses it to start the result page.
     */
    Activity activity;  //主Activity

    /**
     * 参数
     */
    /*第三方传输对象*/
    DisanfangBean disanfangBean;
    /*安全检查bean*/
    SafecheckBean safecheckBean;
    /*支付宝保存产品订单bean*/
    SafecheckBean saveProductOrderBean;

    /**
     * 初始化
     *
     * @param fragmentManager
     * @return
     */
    public DisanfangDemoUtil init(FragmentManager fragmentManager, Activity parentActivity, DisanfangBean disanfangBean, SafecheckBean safecheckBean) {
        this.activity = parentActivity;
        this.disanfangBean = disanfangBean;
        this.safecheckBean = safecheckBean;

        // Passes the fragment manager and activity to the PayUtil base for its own views and
        // requests; returning this lets init chain onto getInstance().
        setMyFragmentManager(fragmentManager);
        setParentActivity(parentActivity);
        return this;
    }

    /**
     * 调用支付方法
     *
     * @param payType 2医保或混合支付,3支付宝支付
     */
    public void pay(int payType) {
        // safecheckBean must be set for type 2. For example, payMoney 30 and cashMoney 20 goes to
        // mixed, 50 and 0 goes to pure insurance, 0 and 20 goes to mixed, and 0 and 0 shows the
        // amount error; any payType other than 2 or 3 does nothing.
        if (payType == 2) {
            if (safecheckBean.getPayMoney() > 0 && safecheckBean.getCashMoney() > 0) {
                payMixedpayment();
            } else if (safecheckBean.getPayMoney() > 0) {
                payPureinsurance();
            } else if (safecheckBean.getCashMoney() > 0) {
                payMixedpayment();
            } else {
                Utils.showTipError("金额异常");
                hideLoading();
            }
        } else if (payType == 3) {
            // Loading shown here is hidden by onError or by the onAfter of alipayDoPayRequest.
            showLoading("");
            payAlipay();
        }
    }


    /**
     * 支付：纯医保
     */
    PayUtil.PayInterface payPureinsurancePayInterface = new PayUtil.PayInterface() {
        @Override
        public void onBack(int state, Object s) {
            // Leaving the password or amount screens closes the host activity, ending the whole
            // flow.
            super.onBack(state, s);
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onError(int state, Object s) {
            super.onError(state, s);
            // The message is followed by the state in parentheses, e.g. message "timeout" with
            // state -1 shows "timeout(-1)".
            Utils.showTipError(s + "(" + state + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int state, Object s) {
            super.onCheckPassword(state, s);
            // The mixed flow shows the same "payPureinsurance" view key.
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int state, Object s) {
            super.onLoaded(state, s);
            if (safecheckBean != null) {
                // The third figure is derived as total minus over, e.g. total 100 and over 20
                // gives 80.
                setOverviewMoney(safecheckBean.getTotalMoney(), safecheckBean.getOverMoney(), safecheckBean.getTotalMoney() - safecheckBean.getOverMoney());
                setMedicalinsuranceMoney(safecheckBean.getPayMoney());
                setAlipayMoney(safecheckBean.getCashMoney());
                showMedicalinsuranceView();
                // Pure insurance shows only the insurance panel; bank and Alipay panels stay
                // hidden.
                hideBankView();
                hideAlipayView();
                // The card request follows only after all amounts are set on the views.
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int state, Object s) {
            super.onPayStart(state, s);
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int state, Object s) {
                    super.callback(state, s);
                    showLoading("");
                    verificationPassWord(s + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int state, Object s) {
            super.onVerificationPassWordComplete(state, s);
            // Both analytics events are logged before the beans are checked, so they are counted
            // even when no page is opened.
            MobclickAgent.onEvent(getActivitys(), "plugin_pre");
            MobclickAgent.onEvent(getActivitys(), "plugin_inputpassword");
            if (disanfangBean != null && safecheckBean != null) {
                if (disanfangBean != null) {
                    if (safecheckBean != null) {
                        // The caller app's name, package and success activity go along so the
                        // result page can lead back to that app.
                        Intent intent = new Intent(getActivitys(), DisanfangPayResultActivity.class);
                        intent.putExtra("appName", disanfangBean.getAppName());
                        intent.putExtra("packageName", disanfangBean.getPackageName());
                        intent.putExtra("successActivity", disanfangBean.getSuccessActivity());

                        intent.putExtra("poNo", "A000000454545");
                        // Double.parseDouble throws NumberFormatException if the amount is not
                        // numeric; "12.50" becomes 12.5.
                        intent.putExtra("totalMoney", Double.parseDouble(disanfangBean.getTotalAmount()));

                        intent.putExtra("merchantName", disanfangBean.getAppName() + "");
                        intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                        intent.putExtra("payMoney", safecheckBean.getPayMoney());
                        intent.putExtra("overMoney", safecheckBean.getOverMoney());
                        // The pay time is the device clock at this moment, not a server time.
                        intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                        intent.putExtra("isthird", 1);
                        Utils.start_Activity(getActivitys(), intent);
                        // The result activity is started first, and then the other activities are
                        // closed through AppManager.
                        AppManager.getInstance().killAllActivity();
                        hideLoading();
                    }
                }
            }
        }
    };


    /**
     * 支付：混合支付
     */
    PayUtil.PayInterface payMixedpaymentPayInterface = new PayUtil.PayInterface() {
        @Override
        public void onBack(int state, Object s) {
            super.onBack(state, s);
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onError(int state, Object s) {
            super.onError(state, s);
            Utils.showTipError(s + "(" + state + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int state, Object s) {
            super.onCheckPassword(state, s);
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int state, Object s) {
            super.onLoaded(state, s);
            if (safecheckBean != null) {
                setOverviewMoney(safecheckBean.getTotalMoney(), safecheckBean.getOverMoney(), safecheckBean.getTotalMoney() - safecheckBean.getOverMoney());
                setMedicalinsuranceMoney(safecheckBean.getPayMoney());
                setAlipayMoney(safecheckBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                // Unlike the pure insurance flow, the Alipay panel is shown too, because part of
                // the amount is paid in cash.
                showAlipayView();
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int state, Object s) {
            super.onPayStart(state, s);
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int state, Object s) {
                    super.callback(state, s);
                    showLoading("");
                    verificationPassWord(s + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int state, Object s) {
            super.onVerificationPassWordComplete(state, s);
            MobclickAgent.onEvent(getActivitys(), "plugin_pre");
            MobclickAgent.onEvent(getActivitys(), "plugin_inputpassword");
            if (disanfangBean != null && safecheckBean != null) {
                // Loading is hidden before the next page opens, while the pure insurance flow
                // hides it only after starting its page.
                hideLoading();
                // The next page is the finance activity rather than the result page, and no
                // isthird extra is sent.
                Intent intent = new Intent(getActivitys(), DisanfangPayNeedFinanceActivity.class);
                intent.putExtra("poNo", "A000000011212");

                intent.putExtra("appName", disanfangBean.getAppName());
                intent.putExtra("packageName", disanfangBean.getPackageName());
                intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
                intent.putExtra("merchantName", disanfangBean.getAppName() + "");
                intent.putExtra("totalMoney", Double.parseDouble(disanfangBean.getTotalAmount()));

                intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                intent.putExtra("payMoney", safecheckBean.getPayMoney());
                intent.putExtra("overMoney", safecheckBean.getOverMoney());
                intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                Utils.start_Activity(getActivitys(), intent);
                AppManager.getInstance().killAllActivity();
            }
        }
    };


    public void payPureinsurance() {
        // The interface must be set before the password request so its reply reaches these
        // callbacks; unlike mixed payment, no bean check is done here.
        setPayInterface(payPureinsurancePayInterface);
        hasPayPassWordRequest();
    }

    public void payMixedpayment() {
        // If either bean is missing, nothing happens and no message is shown.
        if (disanfangBean != null && safecheckBean != null) {
            setPayInterface(payMixedpaymentPayInterface);
            hasPayPassWordRequest();
        }
    }

    public void payPurefinance() {
        // No request is made here; only a tip is shown and loading is hidden.
        Utils.showTipInfoEmpty();
        hideLoading();
    }


    /**
     * 支付：支付宝
     */
    public void payAlipay() {
        // Without the order bean there is nothing to save, so the flow stops with a system error
        // tip.
        if (disanfangBean == null) {
            Utils.showTipError("系统异常");
            return;
        }
        // The user must have a family member and real user info, or the getters below throw.
        User user = UserUtils.getUser(getParentActivity());

        setPayInterface(payAlipayPayInterface);
        RequestParams params = new RequestParams(getActivitys(), "tesumDoPay");
        //对于第三方
        params.put("biz_content", disanfangBean.toJSONString());
        params.put("action", "saveOrder");
        // The full order total is sent as cash, with insurance and over amounts at "0", because
        // Alipay pays all of it.
        params.put("cashMoney", disanfangBean.getTotalAmount() + "");
        params.put("payMoney", "0");
        params.put("overMoney", "0");
        //对于移动支付
        params.put("poType", 5);
        params.put("objectId", disanfangBean.getHiFeeNo());
        params.put("cardId", user.getFamilyMember().getCardId());
        params.put("patientName", user.getFamilyMember().getPatientName());
        // Integer.parseInt throws NumberFormatException if the insurance code is not a whole
        // number.
        params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
        params.put("isOverall", 0);
        params.put("poAllPrice", disanfangBean.getTotalAmount() + "");
        //共同参数
        params.put("medicareType", user.getRealUserInfo().getMedicareType());
        params.put("cardinfo", user.getRealUserInfo().getCardinfo());
        params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
        // The reply to this save is handled by the installed interface's
        // onSaveProductOrderComplete.
        saveProductOrderRequest(params, RequestParams.getMainplatformUrl());

    }

    /**
     * This set has no onBack override, so backing out of Alipay does not finish the activity here.
     */
    PayUtil.PayInterface payAlipayPayInterface = new PayUtil.PayInterface() {
        @Override
        public void onError(int state, Object s) {
            super.onError(state, s);
            Utils.showTipError(s + "(" + state + ")");
            hideLoading();
        }

        @Override
        public void onSaveProductOrderComplete(int state, Object s) {
            super.onSaveProductOrderComplete(state, s);
            // Only state 1 with a ResponseBean goes on; any other reply is ignored with no tip.
            if (state == 1 && s != null && s instanceof ResponseBean) {
                ResponseBean jsonBean = (ResponseBean) s;
                com.google.gson.Gson gson = new com.google.gson.Gson();
                //保存订单成功返回实体
                saveProductOrderBean = gson.fromJson(jsonBean.getResponse(), new TypeToken<SafecheckBean>() {
                }.getType());
                // TargetData runs on the parsed bean before its poNo is read, and that number is
                // kept in the field for the result page.
                saveProductOrderBean.TargetData();
                alipayDoPayRequest(saveProductOrderBean.getPoNo(), RequestParams.getMainplatformUrl());
            }
        }

        @Override
        public void onAlipayPayComplete(int state, Object s) {
            super.onAlipayPayComplete(state, s);
            // The raw result becomes text through s + "", so null becomes "null", and only state 1
            // is then parsed.
            alipayResult(state, s + "");
        }
    };

    //支付宝支付结果处理
    public void alipayResult(int state, Object s) {
        // Only state 1 is handled; any other state shows nothing and leaves the page as is.
        switch (state) {
            case 1: {
                // The raw Alipay result string is split into its parts before the status is read.
                PayResult payResult = new PayResult((String) s);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Utils.showTipSuccess("支付成功");
                    // This uses the activity field from init and the order number saved in
                    // onSaveProductOrderComplete.
                    Intent intent = new Intent(activity, DisanfangPayResultActivity.class);
                    intent.putExtra("appName", disanfangBean.getAppName());
                    intent.putExtra("packageName", disanfangBean.getPackageName());
                    intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
                    intent.putExtra("poNo", saveProductOrderBean.getPoNo());

                    intent.putExtra("accessUrl", RequestParams.getMainplatformIp());
                    // The total is sent here as the original string, while the insurance flows
                    // send a parsed double under the same key.
                    intent.putExtra("totalMoney", disanfangBean.getTotalAmount());
                    intent.putExtra("merchantName", "");
                    intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    intent.putExtra("isthird",1);
                    Utils.start_Activity(activity, intent);
                    // All tracked activities are closed and the host is finished explicitly after
                    // the result page starts.
                    AppManager.getInstance().killAllActivity();
                    activity.finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Utils.showTipError("支付结果确认中");
                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    Utils.showTipError("支付失败");
                }
            }
        }
    }

    @Override
    public void alipayDoPayRequest(String poNo, String url) {
        RequestParams params = new RequestParams(getActivitys(), "ThirdAlipayDoPay");
        params.put("poNo", poNo);

        OkGo.post(url)
                .tag(this)
                .params(params.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);

                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        //支付宝下单返回实体
                        AlipayDoPayBean bean = gson.fromJson(jsonBean.getResponse(), new TypeToken<AlipayDoPayBean>() {
                        }.getType());
                        // If the response cannot be parsed into an AlipayDoPayBean, bean is null
                        // and this line throws.
                        alipaying(getActivitys(), bean.getOrderInfo(), bean.getSign());
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        if (payInterface != null) {
                            // The error code and message are joined with no space, e.g. "E01" and
                            // "fail" give "E01fail", shown as "E01fail(-1)".
                            payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error shows an empty tip and also reports "网络连接错误" with state
                        // -1.
                        Utils.showTipEmpty();
                        if (payInterface != null) {
                            payInterface.onError(-1, "网络连接错误");
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        // onAfter runs on both success and failure, so loading is always hidden
                        // when the request ends.
                        hideLoading();
                    }
                });
    }
}
