/*
 * Runs a third-party payment order through one of three flows built on PayUtil: insurance only,
 * insurance plus cash, or full cash through Alipay. init stores the order (DisanfangBean) and the
 * pre-checked amounts (SafecheckBean), and gives the fragment manager and activity to the base
 * class. pay then picks a flow. Each flow installs its own PayInterface with setPayInterface, and
 * the requests it starts report back through that interface's callbacks, one step at a time. The
 * order returned by the saveOrder request is kept in saveProductOrderBean so that later steps can
 * read its poNo; on success a result screen starts and the activity stack is cleared.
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

public class DisanfangUtil extends PayUtil {
    private static DisanfangUtil instance;
    /**
     * Each call builds a new object and overwrites the static field, so no beans or saved order
     * carry over from an earlier payment; callers must call init on the returned object before
     * pay.
     */
    public static DisanfangUtil getInstance() {
        instance = new DisanfangUtil();
        return instance;
    }

    Activity activity;
    DisanfangBean disanfangBean;
    SafecheckBean safecheckBean;
    /**
     * Order parsed from the saveOrder response and set in onSaveProductOrderComplete; it stays
     * null until then, and the completion callbacks return early while it is null.
     */
    SafecheckBean saveProductOrderBean;
    /**
     * Returns this so it can be chained with pay; either bean may be null, and each flow checks
     * for that at a different step.
     */
    public DisanfangUtil init(FragmentManager manager, Activity activity, DisanfangBean disanfangBean,SafecheckBean safecheckBean){
        this.activity=activity;
        this.disanfangBean=disanfangBean;
        this.safecheckBean=safecheckBean;

        setMyFragmentManager(manager);
        setParentActivity(activity);
        return this;
    }

    /**
     * 第三方支付打开入口
     * @param needInsurance 2：医保 3：支付宝
     */
    public void pay(int needInsurance) {
        // Here the amounts decide the flow once bindingcheckRequest answers. Example: payMoney 30
        // with cashMoney 20 goes mixed; payMoney 50 with cashMoney 0 goes insurance-only; payMoney
        // 0 with cashMoney 20 also goes mixed; neither above zero shows the amount error. Values
        // other than 2 and 3 do nothing.
        if (needInsurance ==2){
            showLoading("");
            bindingcheckRequest(new PayCommonInterface(){
                @Override
                public void callback(int what, Object obj) {
                    super.callback(what, obj);

                    // Reads the safecheckBean field when the callback runs, so the field must be
                    // non-null by then or these getters throw.
                    if (safecheckBean.getPayMoney()>0&&safecheckBean.getCashMoney()>0){
                        payMixedpayment();
                    }else if (safecheckBean.getPayMoney()>0){
                        payPureinsurance();

                    }else if (safecheckBean.getCashMoney()>0){
                        payMixedpayment();
                    }else {
                        Utils.showTipError("金额异常");
                        hideLoading();
                    }
                }

                @Override
                public void onError(int what, Object obj) {
                    super.onError(what, obj);
                    // The error tip is the message followed by the code in parentheses; for
                    // example "timeout" with code -1 shows "timeout(-1)".
                    Utils.showTipError(obj+"("+what+")");
                    hideLoading();
                }
            });
        }else if (needInsurance==3){
            showLoading("");
            payAlipay();
        }
    }

    /**
     * 纯医保支付
     */
    PayInterface payPureinsurancePayInterface = new PayInterface(){
        @Override
        public void onBack(int what, Object obj) {
            super.onBack(what, obj);
            // Backing out of the payment view closes the host activity passed to init.
            if (activity!=null){
                activity.finish();
            }
        }

        @Override
        public void onError(int what, Object obj) {
            super.onError(what, obj);
            Utils.showTipError(obj+"("+what+")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int what, Object obj) {
            super.onCheckPassword(what, obj);
            // Both insurance flows show the same view key; they differ only in the sections
            // onLoaded shows.
            showView("payPureinsurance");
        }

        @Override
        public void onLoaded(int what, Object obj) {
            super.onLoaded(what, obj);
            if (safecheckBean!=null){
                // The third figure is total minus over; for example a total of 100 with over 10
                // gives 90.
                setOverviewMoney(safecheckBean.getTotalMoney(),safecheckBean.getOverMoney(),safecheckBean.getTotalMoney()-safecheckBean.getOverMoney());
                setMedicalinsuranceMoney(safecheckBean.getPayMoney());
                setAlipayMoney(safecheckBean.getCashMoney());
                // Only the insurance section is visible in this flow; the bank and Alipay sections
                // are hidden.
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
            // The entered password arrives as obj and is turned into text for
            // verificationPassWord; the loading state stays up until a later callback hides it.
            showPasswordView(new PayCommonInterface(){
                @Override
                public void callback(int what, Object obj) {
                    super.callback(what, obj);
                    showLoading("");
                    verificationPassWord(obj+"");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int what, Object obj) {
            super.onVerificationPassWordComplete(what, obj);
            MobclickAgent.onEvent(getActivitys(), "plugin_pre");
            MobclickAgent.onEvent(getActivitys(), "plugin_inputpassword");

            if (disanfangBean==null){
                return;
            }
            if (safecheckBean==null){
                return;
            }
            // what 1 means the password passed; only then is the order saved. Amounts are sent as
            // strings, and hospitalId is parsed from insCode with Integer.parseInt, which throws
            // NumberFormatException when insCode is not numeric.
            if (what==1){
                User user= UserUtils.getUser(getActivitys());
                RequestParams params=new RequestParams(getActivitys(),"tesumDoPay");
                params.put("biz_content",disanfangBean.toJSONString());
                params.put("action","saveOrder");
                params.put("cashMoney",safecheckBean.getCashMoney()+"");
                params.put("payMoney",safecheckBean.getPayMoney()+"");
                params.put("overMoney",safecheckBean.getOverMoney()+"");
                params.put("poType",5);//支付业务
                params.put("objectId",disanfangBean.getHiFeeNo());//支付号，即交费号
                // The stored user must have both a family member and real-user info here, or these
                // getters throw.
                params.put("cardId",user.getFamilyMember().getCardId());
                params.put("patientName",user.getFamilyMember().getPatientName());
                params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
                // isOverall is 1 in both insurance flows and 0 in the Alipay flow.
                params.put("isOverall",1);
                params.put("poAllPrice",disanfangBean.getTotalAmount()+"");
                params.put("medicareType",user.getRealUserInfo().getMedicareType());
                params.put("cardinfo",user.getRealUserInfo().getCardinfo());
                params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
                saveProductOrderRequest(params, RequestParams.getMainplatformUrl());
            }else{
                Utils.showTipError(""+obj);
            }
        }

        @Override
        public void onSaveProductOrderComplete(int what, Object obj) {
            super.onSaveProductOrderComplete(what, obj);
            // The step continues only for what 1 with a ResponseBean. The parsed order is stored
            // on the outer field before the null checks, so onPayComplete sees it.
            if (what==1&&obj!=null&&obj instanceof ResponseBean){
                ResponseBean jsonBean=(ResponseBean)(obj);
                SafecheckBean saveProductOrderBean = new Gson().fromJson(jsonBean.getResponse(),SafecheckBean.class);
                DisanfangUtil.this.saveProductOrderBean = saveProductOrderBean;
                if (disanfangBean==null){
                    return;
                }
                if (safecheckBean==null){
                    return;
                }
                if (saveProductOrderBean==null){
                    return;
                }
                saveProductOrderBean.TargetData();
                User user= UserUtils.getUser(getActivitys());
                // The second request pays against the saved order's poNo and repeats the three
                // amounts from the pre-check.
                RequestParams params=new RequestParams(getActivitys(),"ThirdYibaoDopay");
                params.put("poNo", saveProductOrderBean.getPoNo());
                params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
                params.put("medicareType", user.getRealUserInfo().getMedicareType());
                params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
                params.put("cashMoney",safecheckBean.getCashMoney()+"");
                params.put("payMoney",safecheckBean.getPayMoney()+"");
                params.put("overMoney",safecheckBean.getOverMoney()+"");
                doPaymenRequest(params, RequestParams.getMainplatformUrl());
            }else if (what==-1){
                Utils.showTipError(""+obj);
                hideLoading();
            }
        }

        @Override
        public void onPayComplete(int what,Object obj) {
            super.onPayComplete(what, obj);
            // On success the result screen gets the order details; totalMoney is parsed from the
            // amount string into a double, and payTime is the current device time. killAllActivity
            // runs after the new activity is started.
            if (what==1){
                if (disanfangBean==null){
                    return;
                }
                if (safecheckBean==null){
                    return;
                }
                if (saveProductOrderBean==null){
                    return;
                }
                Intent intent = new Intent(getActivitys(), DisanfangPayResultActivity.class);
                intent.putExtra("appName",disanfangBean.getAppName());
                intent.putExtra("packageName",disanfangBean.getPackageName());
                intent.putExtra("successActivity",disanfangBean.getSuccessActivity());
                intent.putExtra("poNo",saveProductOrderBean.getPoNo());
                intent.putExtra("totalMoney",Double.parseDouble(disanfangBean.getTotalAmount()));
                intent.putExtra("merchantName",saveProductOrderBean.getMerchantName()+"");
                intent.putExtra("cashMoney",safecheckBean.getCashMoney());
                intent.putExtra("payMoney",safecheckBean.getPayMoney());
                intent.putExtra("overMoney",safecheckBean.getOverMoney());
                intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                intent.putExtra("isthird",1);
                Utils.start_Activity(getActivitys(), intent);
                AppManager.getInstance().killAllActivity();
            }else{
                if (disanfangBean==null){
                    return;
                }
                if (safecheckBean==null){
                    return;
                }
                if (saveProductOrderBean==null){
                    return;
                }
                Utils.showTipError(obj+"("+what+")");
            }
            // Loading is hidden only when none of the early returns above are taken.
            hideLoading();
        }
    };

    /**
     * 混合支付
     */
    PayInterface payMixedpaymentPayInterface = new PayInterface(){
        @Override
        public void onBack(int what, Object obj) {
            super.onBack(what, obj);
            if (activity!=null){
                activity.finish();
            }
        }

        @Override
        public void onError(int what, Object obj) {
            super.onError(what, obj);
            Utils.showTipError(obj+"("+what+")");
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
            if (safecheckBean!=null){
                setOverviewMoney(safecheckBean.getTotalMoney(),safecheckBean.getOverMoney(),safecheckBean.getTotalMoney()-safecheckBean.getOverMoney());
                setMedicalinsuranceMoney(safecheckBean.getPayMoney());
                setAlipayMoney(safecheckBean.getCashMoney());
                showMedicalinsuranceView();
                hideBankView();
                showAlipayView();
                socialsecuritycardRequest();
                hideLoading();
            }
        }

        @Override
        public void onPayStart(int what, Object obj) {
            super.onPayStart(what, obj);
            showPasswordView(new PayCommonInterface(){
                @Override
                public void callback(int what, Object obj) {
                    super.callback(what, obj);
                    showLoading("");
                    verificationPassWord(obj+"");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int what, Object obj) {
            super.onVerificationPassWordComplete(what, obj);
            MobclickAgent.onEvent(getActivitys(), "plugin_pre");
            MobclickAgent.onEvent(getActivitys(), "plugin_inputpassword");

            // 混合支付 第1步验证
            if (what==1){
                if (disanfangBean==null){
                    return;
                }
                if (safecheckBean==null){
                    return;
                }
                User user= UserUtils.getUser(getActivitys());
                RequestParams params=new RequestParams(getActivitys(),"tesumDoPay");
                params.put("biz_content",disanfangBean.toJSONString());
                params.put("action","saveOrder");
                params.put("cashMoney",safecheckBean.getCashMoney()+"");
                params.put("payMoney",safecheckBean.getPayMoney()+"");
                params.put("overMoney",safecheckBean.getOverMoney()+"");
                params.put("poType",5);//支付业务
                params.put("objectId",disanfangBean.getHiFeeNo());//支付号，即交费号
                params.put("cardId",user.getFamilyMember().getCardId());
                params.put("patientName",user.getFamilyMember().getPatientName());
                params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
                params.put("isOverall",1);
                params.put("poAllPrice",disanfangBean.getTotalAmount()+"");
                params.put("medicareType",user.getRealUserInfo().getMedicareType());
                params.put("cardinfo",user.getRealUserInfo().getCardinfo());
                params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
                saveProductOrderRequest(params, RequestParams.getMainplatformUrl());
            }else{
                Utils.showTipError(""+obj);
            }
        }

        @Override
        public void onSaveProductOrderComplete(int what, Object obj) {
            super.onSaveProductOrderComplete(what, obj);
            // 混合支付 第2步下单
            if (what==1&&obj!=null&&obj instanceof ResponseBean){
                ResponseBean jsonBean=(ResponseBean)(obj);
                // Parsing through a TypeToken yields the same SafecheckBean type that the
                // insurance-only flow gets by passing the class.
                SafecheckBean saveProductOrderBean = new Gson().fromJson(jsonBean.getResponse(),
                        new TypeToken<SafecheckBean>(){}.getType());
                DisanfangUtil.this.saveProductOrderBean =saveProductOrderBean;
                if (disanfangBean==null){
                    return;
                }
                if (safecheckBean==null){
                    return;
                }
                if (saveProductOrderBean==null){
                    return;
                }
                saveProductOrderBean.TargetData();
                User user= UserUtils.getUser(getActivitys());
                RequestParams params=new RequestParams(getActivitys(),"ThirdYibaoDopay");
                params.put("poNo", saveProductOrderBean.getPoNo());
                params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
                params.put("medicareType", user.getRealUserInfo().getMedicareType());
                params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
                params.put("cashMoney",safecheckBean.getCashMoney()+"");
                params.put("payMoney",safecheckBean.getPayMoney()+"");
                params.put("overMoney",safecheckBean.getOverMoney()+"");
                doPaymenRequest(params, RequestParams.getMainplatformUrl());
            }else if (what==-1){
                Utils.showTipError(""+obj);
                hideLoading();
            }
        }

        @Override
        public void onPayComplete(int what,Object obj) {
            super.onPayComplete(what, obj);
            if (what==1){
                if (disanfangBean==null){
                    return;
                }
                if (safecheckBean==null){
                    return;
                }
                if (saveProductOrderBean==null){
                    return;
                }
                // The next screen receives cashMoney along with the order number, so the cash part
                // can be handled there.
                Intent intent = new Intent(getActivitys(), DisanfangPayNeedFinanceActivity.class);
                intent.putExtra("poNo",saveProductOrderBean.getPoNo());
                intent.putExtra("appName",disanfangBean.getAppName());
                intent.putExtra("packageName",disanfangBean.getPackageName());
                intent.putExtra("successActivity",disanfangBean.getSuccessActivity());
                intent.putExtra("merchantName",saveProductOrderBean.getMerchantName()+"");
                intent.putExtra("totalMoney",Double.parseDouble(disanfangBean.getTotalAmount()));
                intent.putExtra("cashMoney",safecheckBean.getCashMoney());
                intent.putExtra("payMoney",safecheckBean.getPayMoney());
                intent.putExtra("overMoney",safecheckBean.getOverMoney());
                intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                Utils.start_Activity(getActivitys(), intent);
                AppManager.getInstance().killAllActivity();
            }else{
                if (disanfangBean==null){
                    return;
                }
                if (safecheckBean==null){
                    return;
                }
                if (saveProductOrderBean==null){
                    return;
                }
                Utils.showTipError(obj+"("+what+")");
            }
            hideLoading();
        }
    };

    /**
     * 纯医保支付
     */
    public void payPureinsurance() {
        // Installs the callbacks before starting the chain with hasPayPassWordRequest; the rest of
        // the flow runs inside payPureinsurancePayInterface. This method does no null checks of
        // its own.
        setPayInterface(payPureinsurancePayInterface);
        hasPayPassWordRequest();
    }

    /**
     * 混合支付
     */
    public void payMixedpayment() {
        // Returns without a request when either bean is missing.
        if (disanfangBean==null){
            return;
        }
        if (safecheckBean==null){
            return;
        }
        setPayInterface(payMixedpaymentPayInterface);
        hasPayPassWordRequest();
    }

    /**
     * 纯自费
     */
    public void payPurefinance() {
        // Shows the empty tip and clears loading without sending any request.
        Utils.showTipInfoEmpty();
        hideLoading();
    }

    /**
     * Saves an order in which the whole amount is cash: payMoney and overMoney are "0" and
     * isOverall is 0. For example, a totalAmount of "58.00" is sent as both cashMoney and
     * poAllPrice. No password step is involved.
     */
    public void payAlipay() {
        if (disanfangBean==null){
            Utils.showTipError("系统异常");
            return;
        }
        // The user is looked up through the parent activity set in init, while the request is
        // built with getActivitys.
        User user= UserUtils.getUser(getParentActivity());
        setPayInterface(payAlipayPayInterface);
        RequestParams params=new RequestParams(getActivitys(),"tesumDoPay");
        params.put("biz_content",disanfangBean.toJSONString());
        params.put("action","saveOrder");
        params.put("cashMoney",disanfangBean.getTotalAmount()+"");
        params.put("payMoney","0");
        params.put("overMoney","0");
        params.put("poType",5);//支付业务
        params.put("objectId",disanfangBean.getHiFeeNo());//支付号，即交费号
        params.put("cardId",user.getFamilyMember().getCardId());
        params.put("patientName",user.getFamilyMember().getPatientName());
        params.put("hospitalId", Integer.parseInt(disanfangBean.getInsCode()));
        params.put("isOverall",0);
        params.put("poAllPrice",disanfangBean.getTotalAmount()+"");
        params.put("medicareType",user.getRealUserInfo().getMedicareType());
        params.put("cardinfo",user.getRealUserInfo().getCardinfo());
        params.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
        saveProductOrderRequest(params, RequestParams.getMainplatformUrl());
    }

    /**
     * Only what 1 is handled, and obj must then be a String for the cast. The status check follows
     * the existing comments; on success the screen receives accessUrl, totalMoney as the raw
     * string rather than a double, and an empty merchantName.
     */
    public void alipayResult(int what,Object obj){
        switch (what){
            case 1:
                PayResult payResult = new PayResult((String)obj);
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Utils.showTipSuccess("支付成功");
                    Intent intent = new Intent(activity,DisanfangPayResultActivity.class);
                    intent.putExtra("appName",disanfangBean.getAppName());
                    intent.putExtra("packageName",disanfangBean.getPackageName());
                    intent.putExtra("successActivity",disanfangBean.getSuccessActivity());
                    // Relies on saveProductOrderBean having been set by payAlipayPayInterface
                    // before the Alipay result arrives.
                    intent.putExtra("poNo",saveProductOrderBean.getPoNo());
                    intent.putExtra("accessUrl",RequestParams.getMainplatformIp());
                    intent.putExtra("totalMoney",disanfangBean.getTotalAmount());
                    intent.putExtra("merchantName","");
                    intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    intent.putExtra("isthird",1);
                    Utils.start_Activity(activity,intent);
                    // The host activity is finished explicitly after the activity stack is
                    // cleared.
                    AppManager.getInstance().killAllActivity();
                    activity.finish();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Utils.showTipError("支付结果确认中");
                    } else {
                        Utils.showTipError("支付失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the Alipay flow: saveOrder completion leads to alipayDoPayRequest with the new
     * poNo, and onAlipayPayComplete passes the outcome on to alipayResult.
     */
    PayInterface payAlipayPayInterface = new PayInterface(){
        @Override
        public void onError(int what, Object obj) {
            super.onError(what, obj);
            Utils.showTipError(obj+"("+what+")");
            hideLoading();
        }

        @Override
        public void onSaveProductOrderComplete(int what, Object obj) {
            super.onSaveProductOrderComplete(what, obj);
            if (what==1&&obj!=null&&obj instanceof ResponseBean){
                ResponseBean jsonBean=(ResponseBean)(obj);
                SafecheckBean saveProductOrderBean = new Gson().fromJson(jsonBean.getResponse(),
                        new TypeToken<SafecheckBean>(){}.getType());
                DisanfangUtil.this.saveProductOrderBean =saveProductOrderBean;
                // Unlike the insurance flows, there is no null check on the parsed order before it
                // is used.
                saveProductOrderBean.TargetData();
                alipayDoPayRequest(saveProductOrderBean.getPoNo(), RequestParams.getMainplatformUrl());
            }
        }

        @Override
        public void onAlipayPayComplete(int what, Object obj) {
            super.onAlipayPayComplete(what, obj);
            // Appending "" turns obj into a String, and a null obj into "null", so the String cast
            // in alipayResult does not fail.
            alipayResult(what,obj+"");
        }
    };

    @Override
    public void alipayDoPayRequest(String poNo, String accessUrl) {
        RequestParams params = new RequestParams(getActivitys(), "ThirdAlipayDoPay");
        params.put("poNo", poNo);
        // Tagging with this lets OkGo cancel these requests by that tag.
        OkGo.<ResponseBean>post(accessUrl).tag(this).params(params.getParams()).execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                AlipayDoPayBean bean = new Gson().fromJson(jsonBean.getResponse(),
                        new TypeToken<AlipayDoPayBean>() {
                        }.getType());
                alipaying(getActivitys(), bean.getOrderInfo(), bean.getSign());
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                if (payInterface != null){
                    payInterface.onError(-1,jsonBean.getErrorcode()+jsonBean.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();
                if (payInterface != null){
                    payInterface.onError(-1,"网络连接错误");
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // OkGo calls onAfter after both success and error, so loading is cleared on every
                // outcome.
                hideLoading();
            }
        });
    }
}
