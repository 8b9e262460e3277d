/*
 * Runs the third-party payment without pre-settlement through callbacks on payInterfaceNoPre. init
 * stores the caller's request (disanfangBean) and the amount split (safecheckBean). pay(1)
 * installs the interface and asks whether a pay password exists. onLoaded fills the money panel
 * and onPayStart opens the password box. A verified password saves the order, whose poNo is then
 * paid. onPayComplete picks the fail, cash-left or success screen. saveProductOrderBean is only
 * set halfway through, and resultIntent reads it, so the completion handler checks it first.
 */
package com.my.qukanbing.pay.disanfangnopre;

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
import com.my.qukanbing.pay.disanfang.bean.DisanfangBean;
import com.my.qukanbing.pay.disanfang.bean.SafecheckBean;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

/**
 * 第三方支付不需要预结算: the insurance part is paid after the password (tesumDoPay saveOrder,
 * then ThirdYibaoDopay); a cash part left goes on to DisanfangNoPreNeedFinanceActivity.
 */
public class DisanfangNoPreUtil extends PayUtil {
    /**
     * Holds only the latest object; getInstance replaces it on every call.
     */
    private static DisanfangNoPreUtil instance;

    Activity activity;
    DisanfangBean disanfangBean;
    SafecheckBean safecheckBean;
    /**
     * Parsed from the saveOrder reply in onSaveProductOrderComplete; null before that.
     */
    SafecheckBean saveProductOrderBean;
    View rootView;

    /**
     * Each call builds a new object, so no beans or views carry over from an earlier payment.
     */
    public static DisanfangNoPreUtil getInstance() {
        instance = new DisanfangNoPreUtil();
        return instance;
    }

    /**
     * Must run before pay(). The manager and activity also go to the PayUtil base, which
     * getActivitys() and the dialogs rely on.
     */
    public DisanfangNoPreUtil init(FragmentManager manager, Activity activity, DisanfangBean disanfangBean,
                                   SafecheckBean safecheckBean, View rootView) {
        this.activity = activity;
        this.disanfangBean = disanfangBean;
        this.safecheckBean = safecheckBean;
        this.rootView = rootView;
        setMyFragmentManager(manager);
        setParentActivity(activity);
        return this;
    }

    /** Only 1 (card bound) starts the flow. */
    public void pay(int bindingcard) {
        if (bindingcard == 1) {
            showLoading("");
            // When the binding check calls back, the interface is installed before
            // hasPayPassWordRequest, so that request's answer reaches payInterfaceNoPre.
            bindingcheckRequest(new PayCommonInterface() {
                @Override
                public void callback(int code, Object msg) {
                    super.callback(code, msg);
                    setPayInterface(payInterfaceNoPre);
                    hasPayPassWordRequest();
                }
            });
        }
    }

    /**
     * Builds the extras shared by the three result screens: the caller's app data, the four
     * amounts, and the saved order's merchant and poNo. It dereferences saveProductOrderBean, so
     * it may only run once that bean is set. payTime is the device clock at this moment, in
     * yyyy-MM-dd HH:mm:ss form.
     */
    private Intent resultIntent(Class<?> screen) {
        Intent intent = new Intent(getActivitys(), screen);
        intent.putExtra("appName", disanfangBean.getAppName());
        intent.putExtra("packageName", disanfangBean.getPackageName());
        intent.putExtra("successActivity", disanfangBean.getSuccessActivity());
        intent.putExtra("totalMoney", safecheckBean.getTotalMoney());
        intent.putExtra("overMoney", safecheckBean.getOverMoney());
        intent.putExtra("payMoney", safecheckBean.getPayMoney());
        intent.putExtra("cashMoney", safecheckBean.getCashMoney());
        intent.putExtra("merchantName", saveProductOrderBean.getMerchantName());
        intent.putExtra("poNo", saveProductOrderBean.getPoNo());
        intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return intent;
    }

    PayInterface payInterfaceNoPre = new PayInterface() {
        @Override
        public void onBack(int what, Object obj) {
            super.onBack(what, obj);
            // Closes the host activity given to init; the null check covers init never having been
            // called.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onError(int what, Object obj) {
            super.onError(what, obj);
            // The tip shows the message followed by the code in brackets; for example, message
            // "timeout" with code 500 reads "timeout(500)".
            Utils.showTipError(obj + "(" + what + ")");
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
            // Without safecheckBean nothing in this handler runs, including hideLoading.
            if (safecheckBean != null) {
                // The third figure is total minus overMoney: a total of 100.0 with overMoney 30.0
                // gives 70.0.
                setOverviewMoney(safecheckBean.getTotalMoney(), safecheckBean.getOverMoney(),
                        safecheckBean.getTotalMoney() - safecheckBean.getOverMoney());
                setMedicalinsuranceMoney(safecheckBean.getPayMoney());
                // Only the insurance section stays visible. The Alipay amount is filled in, but
                // that section is hidden.
                hideOverView();
                setAlipayMoney(safecheckBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                hideAlipayView();
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int what, Object obj) {
            super.onPayStart(what, obj);
            // The password box returns the typed value in obj, which is turned into a string for
            // verification. Loading is shown first, because verification runs as a request.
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
            // Returns without a message if init was never given both beans.
            if (disanfangBean == null || safecheckBean == null) {
                return;
            }
            // Only code 1 goes on to save the order. Any other code shows obj as the error, and
            // the flow stops here.
            if (what == 1) {
                User user = UserUtils.getUser(getActivitys());
                RequestParams params = new RequestParams(getActivitys(), "tesumDoPay");
                params.put("biz_content", disanfangBean.toJSONString());
                params.put("action", "saveOrder");
                // The amounts are sent as double text: 12.5 becomes "12.5" and 0 becomes "0.0".
                params.put("cashMoney", safecheckBean.getCashMoney() + "");
                params.put("payMoney", safecheckBean.getPayMoney() + "");
                params.put("overMoney", safecheckBean.getOverMoney() + "");
                params.put("poType", 5);//支付业务
                params.put("objectId", disanfangBean.getHiFeeNo());
                params.put("cardId", user.getFamilyMember().getCardId());
                params.put("patientName", user.getFamilyMember().getPatientName());
                // insCode must be a plain integer string; anything else makes Integer.parseInt
                // throw NumberFormatException.
                params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
                params.put("isOverall", 1);
                params.put("poAllPrice", disanfangBean.getTotalAmount() + "");
                params.put("medicareType", user.getRealUserInfo().getMedicareType());
                params.put("cardinfo", user.getRealUserInfo().getCardinfo());
                params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
                // Its reply arrives in onSaveProductOrderComplete.
                saveProductOrderRequest(params, RequestParams.getMainplatformUrl());
            } else {
                Utils.showTipError(obj + "");
            }
        }

        @Override
        public void onSaveProductOrderComplete(int what, Object obj) {
            super.onSaveProductOrderComplete(what, obj);
            // A success code with a ResponseBean goes on to payment, and -1 shows the error. Any
            // other code does nothing, and loading stays visible.
            if (what == 1 && obj instanceof ResponseBean) {
                saveProductOrderBean = new Gson().fromJson(((ResponseBean) obj).getResponse(), SafecheckBean.class);
                if (disanfangBean == null || safecheckBean == null || saveProductOrderBean == null) {
                    return;
                }
                // Must run before getPoNo below: when the reply nests the order in targetData,
                // poNo and merchantName are only filled in by this call.
                saveProductOrderBean.TargetData();
                User user = UserUtils.getUser(getActivitys());
                RequestParams params = new RequestParams(getActivitys(), "ThirdYibaoDopay");
                params.put("poNo", saveProductOrderBean.getPoNo());
                params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
                params.put("medicareType", user.getRealUserInfo().getMedicareType());
                params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
                params.put("cashMoney", safecheckBean.getCashMoney() + "");
                params.put("payMoney", safecheckBean.getPayMoney() + "");
                params.put("overMoney", safecheckBean.getOverMoney() + "");
                // Its reply arrives in onPayComplete.
                doPaymenRequest(params, RequestParams.getMainplatformUrl());
            } else if (what == -1) {
                Utils.showTipError(obj + "");
                hideLoading();
            }
        }

        @Override
        public void onPayComplete(int what, Object obj) {
            super.onPayComplete(what, obj);
            // The check comes before resultIntent, which would otherwise dereference a null saved
            // order.
            if (disanfangBean == null || safecheckBean == null || saveProductOrderBean == null) {
                Utils.showTipError(obj + "(" + what + ")");
                return;
            }
            Intent intent;
            // For example, code 0 opens the fail screen with reason "msg(0)". Code 1 with
            // cashMoney 20.0 opens DisanfangNoPreNeedFinanceActivity for the cash part. Code 1
            // with cashMoney 0.0 opens the success screen.
            if (what != 1) {
                intent = resultIntent(DisanfangNoPreFailActivity.class);
                intent.putExtra("reason", obj + "(" + what + ")");
            } else if (safecheckBean.getCashMoney() > 0) {//需要线上自理
                intent = resultIntent(DisanfangNoPreNeedFinanceActivity.class);
            } else {
                intent = resultIntent(DisanfangNoPreSuccessActivity.class);
            }
            Utils.start_Activity(getActivitys(), intent);
            AppManager.getInstance().killAllActivity();
            hideLoading();
        }
    };
}
