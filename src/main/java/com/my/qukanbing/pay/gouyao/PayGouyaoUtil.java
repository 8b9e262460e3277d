/*
 * Drives the real outpatient medical-insurance payment as a chain of asynchronous steps. pay(1)
 * calls loadOrder, which posts "OrderInfoList" for the stored poNo and saves the parsed
 * OrderInfoGouyaoBean. toPay then runs bindingcheckRequest; its callback installs
 * payPureinsurancePayInterface and calls hasPayPassWordRequest. The listener shows the panel,
 * fills amounts, collects and verifies the password, and posts "ThirdYibaoDopay". Finally it
 * reports the outcome to the AppCall given to init. orderInfoGouyaoBean and callback are the state
 * shared across these steps.
 */
package com.my.qukanbing.pay.gouyao;

import android.app.Activity;
import android.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.my.qukanbing.api.AppCall;
import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 门诊支付
 */
public class PayGouyaoUtil extends PayUtil {

    private static PayGouyaoUtil instance;

    Activity activity;
    private String poNo;

    /**
     * Receives the final outcome: callback(2) or callback(1) with the order on success, or
     * onError(0) on failure.
     */
    private AppCall callback;

    /**
     * Optional; when set, it replaces the default showView call in onCheckPassword.
     */
    private ShowViewInterface showViewInterface;
    public void setShowViewInterface(ShowViewInterface showViewInterface) {
        this.showViewInterface = showViewInterface;
    }

    OrderInfoGouyaoBean orderInfoGouyaoBean;

    /**
     * Each call creates a new helper, so init must supply poNo and callback again before pay.
     */
    public static PayGouyaoUtil getInstance() {
        instance = new PayGouyaoUtil();
        return instance;
    }

    public PayGouyaoUtil init(FragmentManager fragmentManager, Activity activity, String poNo, AppCall callback){
        this.activity = activity;
        this.callback = callback;
        this.poNo = poNo;

        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);

        return this;
    }

    public void pay(int needInsurance){

        if(needInsurance == 1){
            loadOrder();
        }
    }

    /**
     * 加载订单
     */
    public void loadOrder() {
        // The loading view is hidden in both the success callback and onError.
        showLoading("查询订单");

        orderInfoListRequest(new PayCommonInterface(){
            @Override
            public void callback(int flag, Object obj) {
                super.callback(flag, obj);
                hideLoading();

                // Only a parsed order starts payment; any other object just leaves the loading
                // view hidden.
                if(obj instanceof OrderInfoGouyaoBean){
                    orderInfoGouyaoBean = (OrderInfoGouyaoBean) obj;
                    toPay();
                }
            }

            @Override
            public void onError(int flag, Object obj) {
                super.onError(flag, obj);
                // The message is shown through string concatenation, so a null message appears as
                // "null".
                Utils.showTip(""+obj);

                hideLoading();
            }
        });
    }


    /**
     * 支付
     */
    public void toPay() {
        showLoading("");

        bindingcheckRequest(new PayUtil.PayCommonInterface(){
            @Override
            public void callback(int flag, Object obj) {
                super.callback(flag, obj);
                // The listener is installed before hasPayPassWordRequest so that the later stages
                // report to it.
                setPayInterface(payPureinsurancePayInterface);
                hasPayPassWordRequest();
            }
        });
    }

    /**
     * 纯医保支付进度监听
     */
    PayUtil.PayInterface payPureinsurancePayInterface = new PayUtil.PayInterface() {

        @Override
        public void onError(int flag, Object obj) {
            super.onError(flag, obj);
            Utils.showTipError(obj+"("+flag+")");
            hideLoading();
        }

        @Override
        public void onCheckPassword(int flag, Object obj) {
            super.onCheckPassword(flag, obj);

            if(showViewInterface != null){
                showViewInterface.showView();
            }else{
                // Appending the current time gives each showView call a distinct string across
                // repeated payments.
                showView("payPureinsurance"+System.currentTimeMillis());
            }
        }

        @Override
        public void onLoaded(int flag, Object obj) {
            super.onLoaded(flag, obj);

            // The loading view from toPay is hidden once the panel data arrives, even if the order
            // is null.
            hideLoading();

            //查询成功
            if(orderInfoGouyaoBean != null){
                //医保支付面板，初始化界面
                setOverviewMoney(orderInfoGouyaoBean.getPoPayMoney(), orderInfoGouyaoBean.getOverallMoney(), orderInfoGouyaoBean.getPoPayMoney() - orderInfoGouyaoBean.getOverallMoney());
                setMedicalinsuranceMoney(orderInfoGouyaoBean.getIndiMoney());
                setAlipayMoney(orderInfoGouyaoBean.getRealityMoney());

                //显示医保支付
                showMedicalinsuranceView();
                //隐藏银行卡支付
                hideBankView();

                //支付宝
                if(orderInfoGouyaoBean.getRealityMoney() > 0){
                    showAlipayView();
                }else{
                    hideAlipayView();
                }

                hideMedicalinsuranceProgressBarView();
            }
        }

        @Override
        public void onPayStart(int flag, Object obj) {
            super.onPayStart(flag, obj);

            showPasswordView(new PayUtil.PayCommonInterface() {
                @Override
                public void callback(int flag, Object obj) {
                    super.callback(flag, obj);
                    //校验输入的支付密码
                    showLoading("");
                    // Loading is shown while the entered password, converted to a string, is
                    // verified.
                    verificationPassWord(obj+"");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int flag, Object obj) {
            super.onVerificationPassWordComplete(flag, obj);
            // Only flag 1 (password accepted) continues to the insurance payment request.
            if(flag == 1){
                //密码成功
                if(orderInfoGouyaoBean == null){
                    return;
                }

                User user = UserUtils.getUser(getActivitys());

                RequestParams params = new RequestParams(getActivitys(), "ThirdYibaoDopay");
                // The order's bendiOrderNo is sent as poNo, not the poNo passed to init.
                params.put("poNo", orderInfoGouyaoBean.getBendiOrderNo());

                // The social security number and medicare type come from the logged-in user's
                // real-name info.
                params.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());
                params.put("medicareType", user.getRealUserInfo().getMedicareType());
                params.put("hospitalId", orderInfoGouyaoBean.getHospitalId());
                // Amounts are sent as strings through concatenation, e.g. 12.5 becomes "12.5".
                params.put("cashMoney", orderInfoGouyaoBean.getRealityMoney()+"");
                params.put("payMoney", orderInfoGouyaoBean.getIndiMoney()+"");
                params.put("overMoney", orderInfoGouyaoBean.getOverallMoney()+"");

                doPaymenRequest(params, RequestParams.getMainplatformUrl());
            }
        }

        @Override
        public void onPayComplete(int flag, Object obj) {
            super.onPayComplete(flag, obj);

            if(flag == 1){
                if(orderInfoGouyaoBean == null){
                    return;
                }

                // A positive realityMoney means a cash part remains, so code 2 asks the caller to
                // check Alipay status; for example, 30 gives 2 and 0 gives 1.
                if(orderInfoGouyaoBean.getRealityMoney() > 0){
                    //检查订单支付宝支付状态
                    if(callback != null){
                        callback.callback(2, orderInfoGouyaoBean);
                    }
                }else{
                    //下单成功，提醒缴费
                    if(callback != null){
                        callback.callback(1, orderInfoGouyaoBean);
                    }
                }
            }else{
                if(callback != null){
                    // A failure passes code 0 together with the stored order.
                    callback.onError(0, orderInfoGouyaoBean);
                }
            }

            // Cleanup runs for every outcome except success with no stored order, which returns
            // early above.
            hideLoading();
            dismiss();
        }

    };


    public void orderInfoListRequest(final PayUtil.PayCommonInterface payCommonInterface){

        RequestParams params = new RequestParams(getActivitys(), "OrderInfoList");
        // isthird = 1 marks the query as an outpatient order.
        params.put("poNo", poNo);

        //门诊订单
        params.put("isthird", 1);

        OkGo.post(RequestParams.getMainplatformUrl()).tag(this).params(params.getParams()).execute(new RequestCallback(false){
            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);

                Gson gson = new Gson();
                Type type = new TypeToken<OrderInfoGouyaoBean>(){}.getType();

                // The callback fires with flag 1 only when parsing yields a non-null order.
                OrderInfoGouyaoBean objlist = gson.fromJson(jsonBean.getResponse(), type);
                if(objlist != null){
                    if(payCommonInterface != null){
                        payCommonInterface.callback(1, objlist);
                    }
                }
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                if(payCommonInterface != null){
                    // A server-side failure reports its message with flag 0; a transport failure
                    // below reports a fixed network-error text with the same flag.
                    payCommonInterface.onError(0, jsonBean.getMsg()+"");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if(payCommonInterface != null){
                    payCommonInterface.onError(0, "网络连接错误");
                }
            }
        });
    }
}
