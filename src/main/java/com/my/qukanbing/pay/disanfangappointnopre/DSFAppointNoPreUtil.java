/*
 * Runs a registration payment for an order handed over from another app, with no pre-order placed
 * before paying. init stores the activity, the order bean, the safety-check amounts bean and the
 * root view, and passes the fragment manager and activity to the PayUtil base. pay(1) runs the
 * binding check, then installs payPureinsurancePayInterface and asks whether a pay password
 * exists. The interface's callbacks handle each stage in turn: showing the amounts, taking the
 * password, saving the order through "tesumDoPay", paying the saved poNo through
 * "ThirdYibaoDopay", and opening a self-pay, success or failure screen. saveProductOrderBean
 * carries the saved order from the save step to the result step.
 */
package com.my.qukanbing.pay.disanfangappointnopre;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.pay.disanfang.bean.DisanfangAppointBean;
import com.my.qukanbing.pay.disanfang.bean.SafecheckBean;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe 第三方挂号不需要预下单
 */
public class DSFAppointNoPreUtil extends PayUtil {

    /**
     * getInstance overwrites this on every call, so it only ever holds the most recently created
     * util.
     */
    private static DSFAppointNoPreUtil instance;

    Activity activity;
    DisanfangAppointBean disanfangBean;
    SafecheckBean safecheckBean;
    /**
     * Stays null until onSaveProductOrderComplete parses the saveOrder response; onPayComplete
     * reads poNo and merchantName from it and takes its fallback branches while it is null.
     */
    SafecheckBean saveProductOrderBean;
    View rootView;

    /**
     * Creates a new object on every call rather than reusing one, so no state from an earlier
     * payment carries over.
     */
    public static DSFAppointNoPreUtil getInstance() {
        instance = new DSFAppointNoPreUtil();
        return instance;
    }

    /**
     * Must be called before pay. The activity is kept here for finish in onBack and is also given
     * to the base class, which the callbacks reach through getActivitys.
     */
    public DSFAppointNoPreUtil init(FragmentManager myFragmentManager, Activity activitys, DisanfangAppointBean disanfangBean,
                                    SafecheckBean safecheckBean, View rootView) {
        this.activity = activitys;
        this.disanfangBean = disanfangBean;
        this.safecheckBean = safecheckBean;
        setMyFragmentManager(myFragmentManager);
        setParentActivity(activitys);
        this.rootView = rootView;
        return this;
    }

    /**
     * Only bindingcard == 1 does anything; any other value returns without showing loading or
     * sending a request.
     */
    public void pay(int bindingcard) {
        if (bindingcard == 1) {
            showLoading("");
            bindingcheckRequest(new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    // Set inside the binding-check callback, whatever code that check reports, so
                    // this interface is in place before the password-existence request is made.
                    setPayInterface(payPureinsurancePayInterface);
                    hasPayPassWordRequest();
                }
            });
        }
    }

    PayInterface payPureinsurancePayInterface = new PayInterface() {
        @Override
        public void onBack(int what, Object obj) {
            super.onBack(what, obj);
            // activity is null if init was never called, so finish is skipped.
            if (activity != null){
                activity.finish();
            }
        }

        @Override
        public void onError(int what, Object errorMsg) {
            super.onError(what, errorMsg);
            // The code is appended to the message, e.g. "timeout" with code -1 shows
            // "timeout(-1)".
            Utils.showTipError(errorMsg + "(" + what + ")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int what, Object obj) {
            super.onCheckPassword(what, obj);
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int what, Object obj) {
            super.onLoaded(what, obj);
            if (safecheckBean != null) {
                // The third value is what is left after the amount already paid, e.g. total 50 and
                // over 20 give 30.
                setOverviewMoney(safecheckBean.getTotalMoney(), safecheckBean.getOverMoney(), safecheckBean.getTotalMoney() - safecheckBean.getOverMoney());//整体概览
                setMedicalinsuranceMoney(safecheckBean.getPayMoney());
                // Only the medical-insurance view stays visible; the Alipay amount is still set
                // even though its view is hidden next.
                hideOverView();
                setAlipayMoney(safecheckBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                hideAlipayView();
                socialsecuritycardRequest();
                // Loading is hidden only inside this null check, so a missing safecheckBean leaves
                // the spinner up.
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int what, Object obj) {
            super.onPayStart(what, obj);
            // The entered password arrives as obj and is turned into text with obj + "", so a null
            // becomes the string "null".
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int what, Object obj) {
                    super.callback(what, obj);
                    showLoading("");
                    verificationPassWord(obj + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int what, Object obj) {
            super.onVerificationPassWordComplete(what, obj);
            // The analytics event is logged for every verification result, passed or failed.
            MobclickAgent.onEvent(getActivitys(), "plugin_inputpassword");
            if (disanfangBean != null && safecheckBean != null) {
                // what == 1 means the password was accepted; any other value shows obj as the
                // error text.
                if (what == 1) {
                    User userinfo = UserUtils.getUser(getActivitys());
                    // Builds the saveOrder request that creates the order on the platform; its
                    // response is delivered to onSaveProductOrderComplete.
                    RequestParams params = new RequestParams(getActivitys(), "tesumDoPay");
                    params.put("biz_content", disanfangBean.toJSONString());//订单详情（第三方请求json串）
                    params.put("action", "saveOrder");
                    params.put("cashMoney", safecheckBean.getCashMoney() + "");//需自理金额
                    params.put("payMoney", safecheckBean.getPayMoney() + "");//需支付金额
                    params.put("overMoney", safecheckBean.getOverMoney() + "");//已支付金额

                    params.put("poType", 3);//3:挂号
                    params.put("objectId", disanfangBean.getHiFeeNo());//就诊卡Id、挂号记录Id
                    params.put("cardId", userinfo.getFamilyMember().getCardId());//就诊者卡Id
                    params.put("patientName", userinfo.getFamilyMember().getPatientName()); //就诊者姓名
                    // Integer.parseInt throws NumberFormatException if the insCode is not a plain
                    // decimal integer.
                    params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));//产品所属医院id
                    params.put("isOverall", 1);//是否整合单，0：非；1：是，必传
                    params.put("poAllPrice", disanfangBean.getTotalAmount() + "");//总支付金额
                    params.put("medicareType", userinfo.getRealUserInfo().getMedicareType());//医保类型
                    params.put("cardinfo",  userinfo.getRealUserInfo().getCardinfo());//社保信息
                    params.put("socialsecurityNO", userinfo.getRealUserInfo().getVisitcardNum());//社保卡号或者身份证号

                    saveProductOrderRequest(params, RequestParams.getMainplatformUrl());
                } else {
                    Utils.showTipError(obj + "");
                }
            }

        }

        @Override
        public void onSaveProductOrderComplete(int what, Object obj) {
            super.onSaveProductOrderComplete(what, obj);
            // The instanceof test also rules out null. Only what == -1 shows an error; any other
            // non-success code does nothing here.
            if (what == 1 && obj != null && obj instanceof ResponseBean) {
                ResponseBean jsonBean = (ResponseBean) obj;
                // The saved order comes back as a JSON string in the same SafecheckBean shape used
                // for the amounts.
                SafecheckBean detailBean = new Gson().fromJson(jsonBean.getResponse(), SafecheckBean.class);
                saveProductOrderBean = detailBean;
                if (disanfangBean != null && safecheckBean != null && saveProductOrderBean != null) {
                    // Called on the parsed bean before its poNo is read for the payment request.
                    saveProductOrderBean.TargetData();
                    User userinfo = UserUtils.getUser(getActivitys());
                    // The payment step sends the poNo of the order just saved, with the same three
                    // amounts that the save step sent.
                    RequestParams params = new RequestParams(getActivitys(), "ThirdYibaoDopay");
                    params.put("poNo", saveProductOrderBean.getPoNo());
                    params.put("socialsecurityNO", userinfo.getRealUserInfo().getVisitcardNum());
                    params.put("medicareType", userinfo.getRealUserInfo().getMedicareType());
                    params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
                    params.put("cashMoney", safecheckBean.getCashMoney() + "");//需自理金额
                    params.put("payMoney", safecheckBean.getPayMoney() + "");//需支付金额
                    params.put("overMoney", safecheckBean.getOverMoney() + "");//已支付金额
                    doPaymenRequest(params, RequestParams.getMainplatformUrl());
                }
            } else if (what == -1) {
                Utils.showTipError(obj + "");
                hideLoading();
            }
        }

        @Override
        public void onPayComplete(int what, Object obj) {
            super.onPayComplete(what, obj);
            // what == 1 is a successful payment; every other value goes to the failure branch.
            if (what == 1) {
                if (disanfangBean != null && safecheckBean != null && saveProductOrderBean != null) {
                    // A positive cashMoney means part of the fee is still paid by the patient,
                    // e.g. cashMoney 12.5 opens the self-pay screen while 0 opens the success
                    // screen. Both branches pass the amounts as numbers, while the failure branch
                    // passes them as strings, so each screen must read them with the matching
                    // extra type.
                    if (safecheckBean.getCashMoney() > 0){//需要线上自理
                        Intent intent = new Intent(getActivitys(), AppointNeedFinanceNoPreActivity.class);
                        intent.putExtra("appName", disanfangBean.getAppName());
                        intent.putExtra("packageName", disanfangBean.getPackageName());
                        intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
                        intent.putExtra("totalMoney", safecheckBean.getTotalMoney());
                        intent.putExtra("overMoney", safecheckBean.getOverMoney());
                        intent.putExtra("payMoney", safecheckBean.getPayMoney());
                        intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                        intent.putExtra("merchantName", saveProductOrderBean.getMerchantName());
                        intent.putExtra("poNo", saveProductOrderBean.getPoNo());
                        // registerRecordId carries the same poNo, as a string.
                        intent.putExtra("registerRecordId", "" + saveProductOrderBean.getPoNo());
                        intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                        Utils.start_Activity(getActivitys(), intent);
                        // Clears the activities tracked by AppManager after the new screen is
                        // started, so back does not return into the payment flow.
                        AppManager.getInstance().killAllActivity();
                    }else {
                        Intent intent = new Intent(getActivitys(), AppointSuccessNoPreActivity.class);
                        intent.putExtra("appName", disanfangBean.getAppName());
                        intent.putExtra("packageName", disanfangBean.getPackageName());
                        intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
                        intent.putExtra("totalMoney", safecheckBean.getTotalMoney());
                        intent.putExtra("overMoney", safecheckBean.getOverMoney());
                        intent.putExtra("payMoney", safecheckBean.getPayMoney());
                        intent.putExtra("cashMoney", safecheckBean.getCashMoney());
                        intent.putExtra("merchantName", saveProductOrderBean.getMerchantName());
                        intent.putExtra("poNo", saveProductOrderBean.getPoNo());
                        intent.putExtra("registerRecordId", "" + saveProductOrderBean.getPoNo());
                        intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                        Utils.start_Activity(getActivitys(), intent);
                        AppManager.getInstance().killAllActivity();
                    }

                } else {
                    // Returns without hiding the loading indicator.
                    return;
                }
            } else {
                // On failure the failure screen is opened only when all three beans exist;
                // otherwise just a tip is shown.
                if (disanfangBean != null && safecheckBean != null && saveProductOrderBean != null) {
                    Intent intent = new Intent(getActivitys(), AppointPayFailNoPreActivity.class);
                    intent.putExtra("totalMoney", "" + safecheckBean.getTotalMoney());
                    intent.putExtra("overMoney", "" + safecheckBean.getOverMoney());
                    intent.putExtra("payMoney", "" + safecheckBean.getPayMoney());
                    intent.putExtra("cashMoney", "" + safecheckBean.getCashMoney());
                    intent.putExtra("merchantName", "" + disanfangBean.getAppName());
                    intent.putExtra("poNo", "" + saveProductOrderBean.getPoNo());
                    intent.putExtra("registerRecordId", "" + saveProductOrderBean.getPoNo());
                    // The reason is the message followed by the code, e.g. message "declined" with
                    // code -2 gives "declined(-2)".
                    intent.putExtra("reason", obj + "(" + what + ")");
                    intent.putExtra("appName", disanfangBean.getAppName());
                    intent.putExtra("packageName", disanfangBean.getPackageName());
                    intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
                    intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    Utils.start_Activity(getActivitys(), intent);
                    AppManager.getInstance().killAllActivity();
                }else {
                    Utils.showTipError(obj + "(" + what + ")");
                    // This return also skips hideLoading below.
                    return;
                }

            }
            // Reached only after one of the result screens has been started.
            hideLoading();
        }
    };


}
