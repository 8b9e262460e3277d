/*
 * Runs a third-party medical-insurance payment on top of PayUtil's loading, view, password and
 * payment helpers. init stores the activity and a string array; pay(1) then chains four
 * asynchronous steps: loadPdopay posts to stritems[0] for an AppwbpayBean, appybpayRequest sends
 * it to the main platform for a GouyaoOrderInfo, loadOrderRequest fetches the OrderInfoGouyaoBean,
 * and a binding check plus a pay-password check hand control to payPureinsurancePayInterface. Each
 * step stores its result in a field that later steps read, so the steps only work in this order.
 * The interface shows the amounts from the medicare plan, verifies the password, posts
 * ThirdYibaoDopay and, when that completes, opens a result screen and closes all activities.
 */
package com.my.qukanbing.pay.gouyaoplugin;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.pay.PayNeedFinanceActivity;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.pay.gouyaoplugin.bean.AppwbpayBean;
import com.my.qukanbing.pay.gouyaoplugin.bean.GouyaoOrderInfo;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PayGouyaoPluginUtil extends PayUtil {

    private static PayGouyaoPluginUtil instance;

    /**
     * Builds a new object on every call and overwrites the static field, so no state carries over
     * between flows; the field just holds the most recent one.
     */
    public static PayGouyaoPluginUtil getInstance() {
        instance = new PayGouyaoPluginUtil();
        return instance;
    }

    public PayGouyaoPluginUtil() {
    }

    /**
     * Both are set only by init; stritems must hold at least three entries, because index 0 is
     * posted to, and indexes 1 and 2 are sent as orderNo and mingNo.
     */
    Activity activity;
    String[] stritems;
    /**
     * Must be called before pay, since every request reads activity, stritems and the fragment
     * manager handed to PayUtil; it returns this so calls can be chained.
     */
    public PayGouyaoPluginUtil init(FragmentManager fragmentManager, Activity activity, String[] stritems) {
        this.activity = activity;
        this.stritems = stritems;
        setMyFragmentManager(fragmentManager);
        setParentActivity(activity);
        return this;
    }

    /**
     * Null until loadPdopay and appybpayRequest succeed, in that order; every later step and each
     * handler in payPureinsurancePayInterface read them without checks.
     */
    AppwbpayBean appwbpayBean;
    GouyaoOrderInfo gouyaoOrderInfo;

    /**
     * Only isthird == 1 starts anything; any other value returns without feedback. The loading
     * shown here is hidden on success just before appybpayRequest shows its own.
     */
    public void pay(int isthird) {
        LOG.e("pdopay=", "开始支付");
        if (isthird == 1) {
            showLoading("");
            loadPdopay(stritems, new PayCommonInterface() {
                @Override
                public void callback(int what, Object data) {
                    super.callback(what, data);
                    appwbpayBean = (AppwbpayBean) data;
                    hideLoading();
                    appybpayRequest();
                }

                @Override
                public void onError(int what, Object data) {
                    super.onError(what, data);
                    hideLoading();
                    Utils.showTip(data + "");
                }
            });
        }
    }

    /**
     * On success the loading indicator stays up, because loadOrderRequest runs next with no loader
     * of its own. instanceof is false for a null parse result, so a null response body ends the
     * chain here.
     */
    public void appybpayRequest() {
        showLoading("");
        appybpayRequest(new PayCommonInterface() {
            @Override
            public void callback(int what, Object data) {
                super.callback(what, data);
                if (data instanceof GouyaoOrderInfo) {
                    gouyaoOrderInfo = (GouyaoOrderInfo) data;
                    loadOrderRequest();
                }
            }

            @Override
            public void onError(int what, Object data) {
                super.onError(what, data);
                hideLoading();
                Utils.showTip(data + "");
            }
        });
    }

    /**
     * Set from the OrderInfoList response; its hospitalId and poCreateTime are used later, when
     * paying and when building the result screens.
     */
    OrderInfoGouyaoBean orderInfoGouyaoBean;

    /**
     * setPayInterface must run before hasPayPassWordRequest, so the password check and later
     * payment events reach payPureinsurancePayInterface. bindingcheckRequest gets no onError
     * override here, so its failures are handled only by the base PayCommonInterface.
     */
    public void loadOrderRequest() {
        loadOrderRequest(new PayCommonInterface() {
            @Override
            public void callback(int what, Object data) {
                super.callback(what, data);
                if (data instanceof OrderInfoGouyaoBean) {
                    orderInfoGouyaoBean = (OrderInfoGouyaoBean) data;
                    bindingcheckRequest(new PayCommonInterface() {
                        @Override
                        public void callback(int what, Object data) {
                            super.callback(what, data);
                            setPayInterface(payPureinsurancePayInterface);
                            hasPayPassWordRequest();
                        }
                    });
                }
            }

            @Override
            public void onError(int what, Object data) {
                super.onError(what, data);
                hideLoading();
                Utils.showTip(data + "");
            }
        });
    }

    /**
     * Needs gouyaoOrderInfo to be set, since the order number sent as poNo comes from the Appybpay
     * result. Success reports what = 1 with the parsed bean; a server failure or network error
     * reports what = 0 with a message.
     */
    public void loadOrderRequest(final PayCommonInterface payCommonInterface) {
        RequestParams requestParams = new RequestParams(getActivitys(), "OrderInfoList");
        requestParams.put("poNo", gouyaoOrderInfo.getOut_trade_no());
        requestParams.put("isthird", 1);//是第三方
        OkGo.<ResponseBean>post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(requestParams.getParams())
                .execute(new RequestCallback<ResponseBean>(false) {


                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);

                        // The TypeToken gives Gson the target type; a response that does not match
                        // simply leaves fields unset rather than failing here.
                        OrderInfoGouyaoBean objlist = new Gson()
                                .fromJson(jsonBean.getResponse(), new TypeToken<OrderInfoGouyaoBean>() {
                                }.getType());
                        if (payCommonInterface != null) {
                            payCommonInterface.callback(1, objlist);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        if (payCommonInterface != null) {
                            payCommonInterface.onError(0, jsonBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Unlike onSuccess and onFail, this does not call super, so only the
                        // callback's generic network message reaches the user.
                        if (payCommonInterface != null) {
                            payCommonInterface.onError(0, "网络连接错误");
                        }
                    }
                });
    }

    /**
     * Posts to the URL in stritems[0] with no parameters and reads a raw JSON string instead of a
     * ResponseBean. It succeeds only when code is the string "00": for example
     * {"code":"00","data":{...}} yields an AppwbpayBean, while {"code":"01"}, a missing data
     * object or malformed JSON all end in onError(0, "异常").
     */
    public void loadPdopay(final String[] stritems, final PayCommonInterface payCommonInterface) {
        OkGo.<String>post(stritems[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LOG.e("", "服务器返回    :" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // isNull covers both a missing key and a JSON null, so getString is
                            // reached only when a code is present.
                            if (!jsonObject.isNull("code") && "00".equals(jsonObject.getString("code"))) {
                                AppwbpayBean objlist = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), new TypeToken<AppwbpayBean>() {
                                }.getType());
                                if (payCommonInterface != null) {
                                    payCommonInterface.callback(1, objlist);
                                }
                            } else {
                                if (payCommonInterface != null) {
                                    payCommonInterface.onError(0, "异常");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (payCommonInterface != null) {
                                payCommonInterface.onError(0, "异常");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (payCommonInterface != null) {
                            payCommonInterface.onError(0, "网络连接错误");
                        }
                    }
                });
    }

    /**
     * Reads stritems[1], stritems[2] and four fields of appwbpayBean, so it depends on init and a
     * successful loadPdopay. The user id comes from the locally stored User.
     */
    public void appybpayRequest(final PayCommonInterface payCommonInterface) {
        final User user = UserUtils.getUser(getActivitys());
        RequestParams requestParams = new RequestParams(getActivitys(), "Appybpay");
        requestParams.put("userId", user.getUser().getUserId());
        requestParams.put("orderNo", stritems[1]);
        requestParams.put("getdrugs_url", appwbpayBean.getGetdrugs_url());
        requestParams.put("payNotify", appwbpayBean.getPayNotify());
        requestParams.put("mingNo", stritems[2]);
        requestParams.put("appId", appwbpayBean.getAppId());
        requestParams.put("merchantNum", appwbpayBean.getMerchantNum());

        OkGo.<ResponseBean>post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(requestParams.getParams())
                .execute(new RequestCallback<ResponseBean>(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Replaces the blank loader from the no-arg overload with a message while
                        // the order query runs; loadOrderRequest later relies on this loader
                        // staying visible.
                        showLoading("查询订单中");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        GouyaoOrderInfo objlist = new Gson()
                                .fromJson(jsonBean.getResponse(), new TypeToken<GouyaoOrderInfo>() {
                                }.getType());
                        if (payCommonInterface != null) {
                            payCommonInterface.callback(1, objlist);
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        if (payCommonInterface != null) {
                            payCommonInterface.onError(0, jsonBean.getMsg() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (payCommonInterface != null) {
                            payCommonInterface.onError(0, "网络连接错误");
                        }
                    }
                });

    }

    /**
     * Built when the object is constructed and registered in loadOrderRequest; PayUtil calls these
     * handlers as the password check, verification and payment move forward.
     */
    PayInterface payPureinsurancePayInterface = new PayInterface() {
        @Override
        public void onError(int what, Object data) {
            super.onError(what, data);
            hideLoading();
            Utils.showTipError(data + "");
        }

        @Override
        public void onCheckPassword(int what, Object data) {
            super.onCheckPassword(what, data);
            hideLoading();
            showView("payPureinsurance");
        }

        // The third overview amount is total minus overMoney: with totalMoney 100 and overMoney 30
        // it shows 70. The bank view is always hidden, and the cash view shows only when cashMoney
        // is above zero.
        @Override
        public void onLoaded(int what, Object data) {
            super.onLoaded(what, data);
            setOverviewMoney(
                    gouyaoOrderInfo.getMedicarePlan().getTotalMoney(),
                    gouyaoOrderInfo.getMedicarePlan().getOverMoney(),
                    (gouyaoOrderInfo.getMedicarePlan().getTotalMoney() - gouyaoOrderInfo.getMedicarePlan().getOverMoney())
            );
            setMedicalinsuranceMoney(gouyaoOrderInfo.getMedicarePlan().getPayMoney());
            setAlipayMoney(gouyaoOrderInfo.getMedicarePlan().getCashMoney());

            showMedicalinsuranceView();
            hideBankView();
            if (gouyaoOrderInfo.getMedicarePlan().getCashMoney() > 0) {
                showAlipayView();
            } else {
                hideAlipayView();
            }
            hideMedicalinsuranceProgressBarView();
        }

        @Override
        public void onPayStart(int what, Object data) {
            super.onPayStart(what, data);
            showPasswordView(new PayCommonInterface() {
                @Override
                public void callback(int what, Object data) {
                    super.callback(what, data);
                    showLoading("");
                    verificationPassWord(data + "");
                }
            });
        }

        @Override
        public void onVerificationPassWordComplete(int what, Object data) {
            super.onVerificationPassWordComplete(what, data);
            // Only what == 1 sends the payment; for any other value nothing is posted here. It
            // reads both orderInfoGouyaoBean and gouyaoOrderInfo, so both earlier requests must
            // have succeeded.
            if (what == 1) {
                User user = UserUtils.getUser(getActivitys());
                RequestParams requestParams = new RequestParams(getActivitys(), "ThirdYibaoDopay");

                requestParams.put("poNo", gouyaoOrderInfo.getOut_trade_no());
                requestParams.put("socialsecurityNO", user.getRealUserInfo().getVisitcardNum());//就诊卡
                requestParams.put("medicareType", user.getRealUserInfo().getMedicareType());
                requestParams.put("hospitalId", orderInfoGouyaoBean.getHospitalId());
                requestParams.put("cashMoney", gouyaoOrderInfo.getMedicarePlan().getCashMoney() + "");//自费
                requestParams.put("payMoney", gouyaoOrderInfo.getMedicarePlan().getPayMoney() + "");//统筹
                requestParams.put("overMoney", gouyaoOrderInfo.getMedicarePlan().getOverMoney() + "");//个账
                doPaymenRequest(requestParams, RequestParams.getMainplatformUrl());
            }
        }

        @Override
        public void onPayComplete(int what, Object data) {
            super.onPayComplete(what, data);
            if (what == 1) {//成功
                // A positive cashMoney means part of the amount is still unpaid, so the finance
                // screen gets the full split of total, cash, pooled and account money. Otherwise
                // only the total is passed to the plain result screen.
                if (gouyaoOrderInfo.getMedicarePlan().getCashMoney() > 0) {//走金融
                    Intent intent = new Intent(getActivitys(), PayNeedFinanceActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("isthird", 1);
                    intent.putExtra("poNo", gouyaoOrderInfo.getOut_trade_no());
                    intent.putExtra("merchantName", "第三方商户");
                    intent.putExtra("totalMoney", gouyaoOrderInfo.getMedicarePlan().getTotalMoney());
                    intent.putExtra("cashMoney", gouyaoOrderInfo.getMedicarePlan().getCashMoney());
                    intent.putExtra("payMoney", gouyaoOrderInfo.getMedicarePlan().getPayMoney());
                    intent.putExtra("overMoney", gouyaoOrderInfo.getMedicarePlan().getOverMoney());
                    // payTime is the order's creation time from OrderInfoList, formatted as
                    // yyyy-MM-dd HH:mm:ss, not the moment of this payment.
                    intent.putExtra("payTime", DateUtil.parseToString(orderInfoGouyaoBean.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                    Utils.start_Activity(getActivitys(), intent);
                    AppManager.getInstance().killAllActivity();
                } else {//全报销
                    Intent intent = new Intent(getActivitys(), CommonResultHisFeeActivity.class);
                    intent.putExtra("poNo", gouyaoOrderInfo.getOut_trade_no());
                    intent.putExtra("totalMoney", gouyaoOrderInfo.getMedicarePlan().getTotalMoney());
                    intent.putExtra("merchantName", "第三方商户");
                    intent.putExtra("payTime", DateUtil.parseToString(orderInfoGouyaoBean.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                    intent.putExtra("isthird", 1);
                    Utils.start_Activity(getActivitys(), intent);
                    AppManager.getInstance().killAllActivity();
                }
            } else {//失败
                Utils.showTipError(data + "");
                AppManager.getInstance().killAllActivity();
            }
            hideLoading();
            dismiss();
        }
    };

}
