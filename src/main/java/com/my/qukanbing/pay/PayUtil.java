/*
 * Shows a full-screen payment dialog and runs each payment step as a separate network request. A
 * screen sets a PayInterface, a parent Activity and a FragmentManager, then calls showView;
 * onCreateView binds the layout and reports onLoaded. The screen then fills in amounts, toggles
 * the card and Alipay sections, and chains checks for certificate, password and social-security
 * card, order saving, prepay and payment, each started by the caller from a PayInterface callback.
 * Results go back through the shared payInterface field, or through a per-call PayCommonInterface,
 * with position 1 on the normal path and -1 on error paths.
 */
package com.my.qukanbing.pay;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.alipay.PayResultV2;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.AlipayDoPayBean;
import com.my.qukanbing.bean.BankcardBean;
import com.my.qukanbing.bean.BindingBean;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.SaveProductOrderBean;
import com.my.qukanbing.bean.ShebaokaBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.bean.WeixinDoPayBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.si.PasswordSetActivity;
import com.my.qukanbing.ui.si.SheBaoKaBindConfirmActivity;
import com.my.qukanbing.util.ComUtil;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.Loading;
import com.my.qukanbing.view.keyboard.OnPasswordInputFinish;
import com.my.qukanbing.view.keyboard.PopEnterPassword;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付工具
 */
public class PayUtil extends DialogFragment implements View.OnClickListener {
    
    /**
     * Log tag for every message the PayInterface defaults write, so those lines are filed under
     * this class's full name.
     */
    private static final String TAG = PayUtil.class.getName();
    /**
     * Root of the inflated layout; showPasswordView anchors its popup to it, so that popup can
     * only open after onCreateView has run.
     */
    private RelativeLayout mRoot;
    private RelativeLayout mRelativelayout_top;
    private ImageView mMy_bztb;
    private LinearLayout mLinearLayout_total_price;
    private TextView mTotal_price;
    private LinearLayout mLinearLayout_overall;
    private TextView mOverall;
    private LinearLayout mLinearLayout_cash;
    private TextView mNeedcash;
    private RelativeLayout mRelativeLayout_yibaozhanghu;
    private LinearLayout mLinearLayout_yibaotitle;
    private TextView mYibaomoney;
    private RelativeLayout mImageview_yibaologo;
    private TextView mTextview_yibaokaname;
    private TextView mTextview_yibaokano;
    private LinearLayout mLinearLayout_yinhangtitle;
    private TextView mYinhangmoney_tip;
    private TextView mYinhangmoney;
    private RelativeLayout mRelativelayout_yihangka;
    private RelativeLayout mImageview_yinghanglogo;
    private TextView mTextview_yinghangname;
    private TextView mTextview_yinghangkano;
    private ImageView mIv_jt;
    /**
     * Pressing this button only reports onPayStart; the dialog stays open and the caller decides
     * the next request.
     */
    private Button mPay;
    /**
     * Its layout text gets its last four characters colored in initView.
     */
    private TextView mText_certificate;
    
    /**
     * Shown while SelectBlankDialogFragment loads bank cards, in place of the arrow mIv_jt.
     */
    private ProgressBar mBankcarprogressBar;
    /**
     * Shown while socialsecuritycardRequest is in flight and hidden again in its onAfter.
     */
    private ProgressBar mYibaoprogressBar;
    private TextView mText_addbankcard;
    /**
     * Alipay row that showAlipayView and hideAlipayView toggle together with its amount text.
     */
    private RelativeLayout mRelativeLayout_aliapy;
    private TextView mAliapymoney;
    
    
    /**
     * Single-method callback type for a caller that wants to be told when to show its view.
     */
    public interface ShowViewInterface {
        public void showView();
    }
    
    /**
     * Step callbacks for the whole payment flow. Each default only logs, so a caller overrides
     * just the steps it handles. Being an inner class, it needs an enclosing PayUtil, as in
     * payUtil.new PayInterface() {...}. position is 1 on normal paths and -1 on error paths in
     * this file, and obj is a message String or the ResponseBean of the request.
     */
    public abstract class PayInterface {
        
        public void onCheck() {
            LOG.e(TAG, "检查");
        }
        
        public void onCheckError(int position, Object obj) {
            LOG.e(TAG, "检查出错");
            
        }
        
        /**
         * Receives every network failure and server-rejected response of the requests here, except
         * prepayRequest's, which go to its PayCommonInterface, and doPaymenRequest's server
         * rejections, which go to onPayComplete.
         */
        public void onError(int position, Object obj) {
            LOG.e(TAG, "支付错误");
        }
        
        public void onSuccess(int position, Object obj) {
            LOG.e(TAG, "支付成功");
        }
        
        public void onLoaded(int position, Object obj) {
            LOG.e(TAG, "初始化完成");
        }
        
        /**
         * Not called from this file: bindingcheckRequest reports a bound certificate through its
         * PayCommonInterface instead.
         */
        public void onCheckCertificate(int position, Object obj) {
            LOG.e(TAG, "检查证书");
        }
        
        /**
         * 检查密码
         *
         * @param obj
         */
        public void onCheckPassword(int position, Object obj) {
            LOG.e(TAG, "检查密码");
        }
        
        /**
         * 检查社保卡
         *
         * @param position
         * @param obj
         */
        public void onCheckSocialsecuritycard(int position, Object obj) {
            LOG.e(TAG, "检查社保卡");
        }
        
        /**
         * 开始支付
         *
         * @param position
         * @param obj
         */
        public void onPayStart(int position, Object obj) {
            LOG.e(TAG, "开始支付");
        }
        
        public void onInputPasswordComplete(int position, Object obj) {
            LOG.e(TAG, "输入密码完成");
        }
        
        public void onPrePayComplete(int position, Object obj) {
            // Not called from this file: prepayRequest reports through its PayCommonInterface
            // instead.
            LOG.e(TAG, "预结算完成");
        }
        
        
        /**
         * 保存订单完成
         *
         * @param position
         * @param obj
         */
        public void onSaveProductOrderComplete(int position, Object obj) {
            LOG.e(TAG, "保存订单完成");
        }
        
        /**
         * 支付完成
         *
         * @param position
         * @param obj
         */
        public void onPayComplete(int position, Object obj) {
            LOG.e(TAG, "支付完成");
        }
        
        /**
         * 阿里支付完成
         *
         * @param position
         * @param obj
         */
        public void onAlipayPayComplete(int position, Object obj) {
            LOG.e(TAG, "支付宝支付完成");
            // Logs an analytics event with the enclosing fragment's activity; an override that
            // skips super.onAlipayPayComplete drops that event.
            MobclickAgent.onEvent(getActivity(), "jiaofei_pay_done");
        }
        
        /**
         * 微信支付完成
         *
         * @param position
         * @param obj
         */
        public void onWeixinPayComplete(int position, Object obj) {
            LOG.e(TAG, "微信支付完成");
        }
        
        
        /**
         * 验证支付密码完成
         *
         * @param position
         * @param obj
         */
        public void onVerificationPassWordComplete(int position, Object obj) {
            LOG.e(TAG, "验证支付密码完成完成");
        }
        
        /**
         * Called by the close icon and by the back key, each time just before dismiss().
         */
        public void onBack(int position, Object obj) {
            LOG.e(TAG, "返回");
        }
    }
    
    /**
     * Callback handed in for a single request. Both methods do nothing by default. callback
     * carries the success result and onError the failure text, both with position -1 on error.
     */
    public abstract class PayCommonInterface {
        
        public void callback(int position, Object obj) {
            
            
        }
        
        public void onError(int position, Object obj) {
            
            
        }
    }
    
    /**
     * Shared by every request in this class; each call site checks it for null, so leaving it
     * unset silently drops all results.
     */
    public PayInterface payInterface;
    /**
     * Host activity, preferred by getActivitys and used directly to start the WeChat pay screens.
     * It must be set through setParentActivity before the weixinDoPayRequest variants succeed.
     */
    private Activity parentActivity;
    
    /**
     * Replaced by the parsed response on each successful socialsecuritycardRequest.
     */
    ShebaokaBean shebaoka = new ShebaokaBean();

    /**
     * Hides the bank title, card row and add-card link together. Like every show/hide method here,
     * it touches fields that findView fills, so it must be called after onCreateView.
     */
    public void hideBankView() {
        mLinearLayout_yinhangtitle.setVisibility(View.GONE);
        mRelativelayout_yihangka.setVisibility(View.GONE);
        mText_addbankcard.setVisibility(View.GONE);
        
    }
    
    public void hideMedicalinsuranceView() {
        mRelativeLayout_yibaozhanghu.setVisibility(View.GONE);
        
    }
    
    public void showMedicalinsuranceView() {
        mRelativeLayout_yibaozhanghu.setVisibility(View.VISIBLE);
        
    }
    
    public void hideMedicalinsuranceProgressBarView() {
        mYibaoprogressBar.setVisibility(View.GONE);
        
    }
    
    public void showMedicalinsuranceProgressBarView() {
        mYibaoprogressBar.setVisibility(View.VISIBLE);
    }
    
    public void showBankView() {
        mLinearLayout_yinhangtitle.setVisibility(View.VISIBLE);
        mRelativelayout_yihangka.setVisibility(View.VISIBLE);
        mText_addbankcard.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows both the Alipay row and its amount text, which is a separate view that could otherwise
     * stay hidden on its own.
     */
    public void showAlipayView() {
        mRelativeLayout_aliapy.setVisibility(View.VISIBLE);
        
        mAliapymoney.setVisibility(View.VISIBLE);
    }
    
    public void hideAlipayView() {
        mRelativeLayout_aliapy.setVisibility(View.GONE);
        
        mAliapymoney.setVisibility(View.GONE);
    }
    
    public void showOverView() {
        mLinearLayout_overall.setVisibility(View.VISIBLE);
    }
    
    public void hideOverView() {
        mLinearLayout_overall.setVisibility(View.GONE);
    }
    
    public PayInterface getPayInterface() {
        return payInterface;
    }
    
    public Activity getParentActivity() {
        return parentActivity;
    }
    
    /**
     * Manager used by showView; it must be set before showView is called.
     */
    private FragmentManager myFragmentManager;
    /**
     * Request codes passed with startActivityForResult, so the host can tell the password-setting
     * result apart from the card-binding result.
     */
    public static class Cfg {
        public static final int REQUEST_CODE_PAYPASSWORDSET = 901;
        public static final int REQYEST_CODE_BING_SHEBAOKA = 902;
    }
    
    
    public FragmentManager getMyFragmentManager() {
        return myFragmentManager;
    }
    
    public void setMyFragmentManager(FragmentManager myFragmentManager) {
        this.myFragmentManager = myFragmentManager;
    }
    
    /**
     * Amounts are shown as "￥" followed by Java's default double text, e.g. 12.5 gives "￥12.5", 10
     * gives "￥10.0" and 0.1 + 0.2 gives "￥0.30000000000000004". No rounding is applied here. Each
     * call also logs an analytics event.
     */
    public void setOverviewMoney(double total_price, double overall_price, double need_nerdcash) {
        MobclickAgent.onEvent(getActivity(), "guahao__yibao_confirm");
        mTotal_price.setText("￥" + total_price);
        mOverall.setText("￥" + overall_price);
        mNeedcash.setText("￥" + need_nerdcash);
        
        
    }
    
    public void setMedicalinsuranceMoney(double Medicalinsurance_money) {
        mYibaomoney.setText("￥" + Medicalinsurance_money);
        
    }
    
    //设置银行的花费
    public void setBankMoney(double money) {
        mYinhangmoney.setText("￥" + money);
        
    }
    
    //设置支付宝花费
    public void setAlipayMoney(double money) {
        mAliapymoney.setText("￥" + money);
        
    }
    
    
    //加载完成
    public void initView() {
        // Called from onCreateView after findView, since the listeners and span below need the
        // bound views.
        mMy_bztb.setOnClickListener(this);
        mPay.setOnClickListener(this);
        
        // Colors the last four characters of the certificate text blue. The text needs at least
        // four characters, because a shorter string gives a negative span start and setSpan
        // throws.
        String certificatestr = mText_certificate.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(certificatestr);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_blue));
        style.setSpan(whiteSpan, certificatestr.length() - 4, certificatestr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mText_certificate.setText(style);
        // onLoaded fires from inside onCreateView, so the view exists when the caller reacts and
        // can call the show/hide and set...Money methods.
        if (payInterface != null) {
            payInterface.onLoaded(1, "初始化完成");
        }
        
        
    }
    
    /**
     * Created once by showLoading and then reused; hideLoading only hides it.
     */
    protected Loading loading;
    
    SelectBlankDialogFragment selectBlankDialogFragment;
    
    /**
     * Only the loading hooks act here: onBefore swaps the arrow for the progress bar and onAfter
     * swaps them back. The card-selection callbacks are empty, so the bank views are not filled
     * from this method.
     */
    public void initBankcardList() {
        
        
        selectBlankDialogFragment = new SelectBlankDialogFragment();
        selectBlankDialogFragment.setListener(new SelectBlankDialogFragment.BankcardCallback() {
    
            @Override
            public void firstLoad(BankcardBean bankcardBean) {
        
            }
    
            @Override
            public void changeBankcard(BankcardBean bankcardBean) {
        
            }
    
            @Override
            public void onBefore(BaseRequest request) {
                mBankcarprogressBar.setVisibility(View.VISIBLE);
                mIv_jt.setVisibility(View.GONE);
            }
    
            @Override
            public void onFail(ResponseBean jsonBean) {
        
            }
    
            @Override
            public void onError(Call call, Response response, Exception e) {
        
            }
    
            @Override
            public void onAfter(String s, Exception e) {
                mBankcarprogressBar.setVisibility(View.GONE);
                mIv_jt.setVisibility(View.VISIBLE);
            }
        });
        // Starts the card request right away; the progress-bar listener is set first so it sees
        // onBefore.
        selectBlankDialogFragment.userBankCardRequest();
    }
    
    /**
     * Entry point the screen calls to load the social-security card row; it just runs
     * socialsecuritycardRequest.
     */
    public void initSocialsecuritycard() {
        socialsecuritycardRequest();
    }
    
    /**
     * 获取社保卡信息
     */
    public void socialsecuritycardRequest() {
        RequestParams mRequestParams = new RequestParams(getActivitys(), "realUserInfo");
        mRequestParams.put("mflag", 0);
        mRequestParams.put("uflag", 0);
        
        
        // The string tag lets this request be cancelled by name through OkGo.
        OkGo.<String>post(RequestParams.getMainplatformUrl())//请求方式和请求url
                .tag("realUserInfo")//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        
                        mYibaoprogressBar.setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Parses the response into the shared shebaoka field before the row is
                        // filled from it.
                        Gson gson = new Gson();
                        shebaoka = gson.fromJson(jsonBean.getResponse(), new TypeToken<ShebaokaBean>() {
                        }.getType());
                        // Shows a fixed account name and the card number masked to its last four
                        // characters, e.g. "12345678" becomes "(*5678)".
                        mTextview_yibaokaname.setText("医保个人账户");
                        if (shebaoka.getFinancialIsBing() == 1) {
                            mTextview_yibaokano.setText("(*" + getBankcardSoso(shebaoka.getVisitcardNum()) + ")");
                        } else {
                            mTextview_yibaokano.setText("(*" + getBankcardSoso(shebaoka.getVisitcardNum()) + ")");
                            
                        }
                        
                        if (payInterface != null) {
                            // Reported as soon as the card data loads, with position 1.
                            payInterface.onCheckSocialsecuritycard(1, "已经绑定医保账户");
                        }
                        
                        
                    }
                    
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // Shows the server message with its error code in brackets and does not
                        // notify payInterface.
                        Utils.showTip(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                        
                    }
                    
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                    
                    }
                    
                    @Override
                    public void onAfter(String s, Exception e) {
                        mYibaoprogressBar.setVisibility(View.GONE);
                    }
                });
    }
    
    /**
     * Returns "" when Utils.isNull holds. When Utils.checkLength(bankcard, 4) holds it returns the
     * last four characters, e.g. "6222001234" gives "1234"; otherwise it returns the input
     * unchanged. The substring call needs at least four characters.
     */
    public static String getBankcardSoso(String bankcard) {
        if (Utils.isNull(bankcard)) {
            return "";
        }
        if (Utils.checkLength(bankcard, 4)) {
            return bankcard.substring(bankcard.length() - 4, bankcard.length());
        }
        return bankcard;
    }
    
    
    /**
     * Dispatches the two clickable views that initView wires up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.pay://继续支付
                if (payInterface != null) {
                    payInterface.onPayStart(1, "支付开始");
                }
                break;
            case R.id.my_bztb://返回
                if (payInterface != null) {
                    payInterface.onBack(1, "取消");
                }
                // Dismissed after onBack, so the callback still runs while the dialog is attached.
                dismiss();
                break;
            default:
                break;
        }
    }
    
    /**
     * Does nothing when getActivitys yields no live activity. Otherwise it reuses one Loading and
     * shows "加载中" when the message is empty, e.g. showLoading("") shows that default.
     */
    public void showLoading(String msg) {
        Activity mActivity = getActivitys();
        if (mActivity == null || (mActivity.isFinishing())) {
            return;
        }
        if (loading == null) {
            loading = new Loading(mActivity);
        }
        String toastMsg = msg;
        if (Utils.isNull(toastMsg)) {
            toastMsg = "加载中";
        }
        loading.setDialogLabel(toastMsg);
        loading.show();
    }
    
    public void hideLoading() {
        
        // Hides only when a loading dialog was ever created; the instance is kept for the next
        // showLoading.
        if ((loading != null)) {
            loading.hide();
        }
        
    }
    

    /************************ 安装证书  ************************/

	/**
     * 检查证书
     */
    public void bindingcheckRequest(final PayCommonInterface payCommonInterface) {
        // The user and city from UserUtils are read without null checks, so both must exist before
        // this is called.
        User user = UserUtils.getUser(BaseApplication.getBaseApplication());
        City currentcity = UserUtils.getCity(BaseApplication.getBaseApplication());
        
        RequestParams mRequestParams = new RequestParams(BaseApplication.getBaseApplication(), "Binding");
        mRequestParams.put("mobileNo", user.getUser().getMobileNo());
        mRequestParams.put("action", "check");
        mRequestParams.put("cityCode", currentcity.getCityId());
        
        // Tagged with this fragment instead of a string, so it can be cancelled together with the
        // other requests tagged with this.
        OkGo.<String>post(RequestParams.getMainplatformUrl())//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        Gson gson = new Gson();
                        BindingBean bindingBean = gson.fromJson(jsonBean.getResponse(), new TypeToken<BindingBean>() {
                        }.getType());
                        // A bound certificate continues the flow through payCommonInterface.
                        // Otherwise the loading is hidden and the install prompt replaces the
                        // callback, so the caller's callback never runs.
                        if (bindingBean.isBind()) {
                            if (payCommonInterface != null) {
                                payCommonInterface.callback(1, "已经安装数字证书");
                            }
                        } else {
                            hideLoading();
                            show_CertInsTips();
                        }
                        
                        
                    }
                    
                    
                    @Override
                    public void onAfter(String s, Exception e) {
                    
                    }
                    
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failures here go to the shared payInterface, not to the
                        // payCommonInterface passed in.
                        if (payInterface != null) {
                            payInterface.onError(-1, "网络连接错误");
                        }
                        
                    }
                    
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        if (payInterface != null) {
                            // The message and error code are joined with no separator, e.g. "失败"
                            // and 03 give "失败03".
                            payInterface.onError(-1, jsonBean.getMsg() + jsonBean.getErrorcode());
                        }
                        
                    }
                });
        
        
    }
    
    /**
     * 显示安装证书提示
     */
    public void show_CertInsTips() {
        // Both buttons finish the host activity. The confirm button first starts CertInsActivity,
        // so that screen is the one left open.
        DialogUtil.show(getActivitys(), 1, "安装支付证书", "你尚未安装安全支付证书，是否立即安装?", "取消", "立即安装", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toActivityCertIns();
                        getActivitys().finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivitys().finish();
                    }
                });
        
    }
    
    /**
     * 跳转到安装证书界面
     */
    public void toActivityCertIns() {
        // Opens the certificate screen with request code 0 through Utils.startActivityForResult,
        // using the activity from getActivitys.
        Intent intent = new Intent(getActivitys(), CertInsActivity.class);
        Utils.startActivityForResult(getActivitys(), intent, 0);
    }
    
    
    
/************************ 安装证书 end ************************/

    /**
     * 进入设置密码界面
     */
    public void toActivityPasswordSet() {
        // Uses Cfg.REQUEST_CODE_PAYPASSWORDSET so the host can recognise the result of setting the
        // password.
        Intent intent = new Intent(getActivitys(), PasswordSetActivity.class);
        Utils.startActivityForResult(getActivitys(), intent, Cfg.REQUEST_CODE_PAYPASSWORDSET);
    }
    
    /**
     * 进入绑定社保卡界面界面
     */
    public void toActivityShebaokabing() {
        // Uses Cfg.REQYEST_CODE_BING_SHEBAOKA for the card-binding screen's result.
        Intent intent = new Intent(getActivitys(), SheBaoKaBindConfirmActivity.class);
        Utils.startActivityForResult(getActivitys(), intent, Cfg.REQYEST_CODE_BING_SHEBAOKA);
    }
    
    /**
     * 检查是否有支付密码
     */
    public void hasPayPassWordRequest() {
        // Needs a stored user, because getUser() is dereferenced directly for the mobile number.
        User user = UserUtils.getUser(getActivitys());
        
        RequestParams mRequestParams = new RequestParams(getActivitys(), "IsPassWord");
        mRequestParams.put("mobileNo", user.getUser().getMobileNo());
        
        
        OkGo.<String>post(RequestParams.getMainplatformUrl())//请求方式和请求url
                .tag("IsPassWord")//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // A successful reply opens the password-setting screen and then hides the
                        // loading.
                        toActivityPasswordSet();
                        hideLoading();
                        
                        
                    }
                    
                    
                    @Override
                    public void onAfter(String s, Exception e) {
                    
                    }
                    
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (payInterface != null) {
                            payInterface.onError(-1, "网络连接错误");
                        }
                        
                    }
                    
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        // The error code is turned into a String before comparing, so a numeric
                        // code 2 gives "2" and misses this branch, and only an exact "02" counts
                        // as a password already set. Any other code goes to onError.
                        if ("02".equals("" + jsonBean.getErrorcode())) {
                            if (payInterface != null) {
                                payInterface.onCheckPassword(1, "已经设置支付密码");
                            }
                            
                        } else {
                            if (payInterface != null) {
                                payInterface.onError(-1, jsonBean.getMsg() + jsonBean.getErrorcode());
                            }
                            
                        }
                        
                    }
                });
        
        
    }
    
    /**
     * 检查密码
     */
    public void verificationPassWord(String payPassword) {
        // Sends payPassword exactly as given; this method does not hash it.
        User user = UserUtils.getUser(getActivitys());
        RequestParams mRequestParams = new RequestParams(getActivitys(), "DoPayPassWord");
        mRequestParams.put("mobileNo", user.getUser().getMobileNo());
        mRequestParams.put("payPassword", payPassword);
        
        
        OkGo.<String>post(RequestParams.getMainplatformUrl())//请求方式和请求url
                .tag("DoPayPassWord")//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        if (payInterface != null) {
                            // Passes the whole ResponseBean with position 1, and logs the
                            // analytics event only when a payInterface is set.
                            payInterface.onVerificationPassWordComplete(1, jsonBean);
                            MobclickAgent.onEvent(getActivity(), "jiaofei_yibao_cekpwd");
                        }
                        
                        
                    }
                    
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        if (payInterface != null) {
                            // The failure text puts the error code in brackets after the message,
                            // e.g. "密码错误(05)".
                            payInterface.onError(-1, jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
                        }
                        
                    }
                    
                    @Override
                    public void onAfter(String s, Exception e) {
                    
                    }
                    
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (payInterface != null) {
                            payInterface.onError(-1, "网络连接错误");
                        }
                        
                    }
                });
    }
    
    
    /**
     * Defaults to the sub-platform HTTPS URL; the two-argument form lets a caller choose the
     * endpoint.
     */
    public void saveProductOrderRequest(RequestParams mRequestParams) {
        saveProductOrderRequest(mRequestParams, RequestParams.getSubHttpsPlatformUrl());
    }
    
    public void saveProductOrderRequest(RequestParams mRequestParams, String url) {
        
        // The request parameters come entirely from the caller's RequestParams.
        OkGo.<String>post(url)//请求方式和请求url
                .tag("tesumDoPay2")//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        if (payInterface != null) {
                            // Hands the raw ResponseBean to the caller, which parses the saved
                            // order from it.
                            payInterface.onSaveProductOrderComplete(1, jsonBean);
                        }
                        
                    }
                    
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        if (payInterface != null) {
                            payInterface.onError(-1, jsonBean.getMsg() + jsonBean.getErrorcode());
                        }
                        
                    }
                    
                    @Override
                    public void onAfter(String s, Exception e) {
                    
                    }
                    
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        if (payInterface != null) {
                            payInterface.onError(-1, "网络连接错误");
                        }
                        
                    }
                });
    }
    
    
    /**
     * 支付
     *
     * @param mRequestParams
     */
    public void doPaymenRequest(RequestParams mRequestParams) {
        // Defaults to the sub-platform HTTPS URL, like saveProductOrderRequest.
        doPaymenRequest(mRequestParams, RequestParams.getSubHttpsPlatformUrl());
    }
    
    /**
     * @param mRequestParams
     * @param url
     */
    public void doPaymenRequest(RequestParams mRequestParams, String url) {
        
        OkGo.<String>post(url)//请求方式和请求url
                .tag("doPayment")//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        if (payInterface != null) {
                            // Success passes the ResponseBean with position 1.
                            payInterface.onPayComplete(1, jsonBean);
                        }
                        
                        
                    }
                    
                    
                    @Override
                    public void onAfter(String s, Exception e) {
                    
                    }
                    
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error fires both onError and onPayComplete(-1), so a caller
                        // that reacts to both sees the failure twice.
                        if (payInterface != null) {
                            payInterface.onError(-1, "网络连接错误");
                        }
                        
                        if (payInterface != null) {
                            payInterface.onPayComplete(-1, "网络连接错误");
                        }
                        
                    }
                    
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        if (payInterface != null) {
                            // A server rejection goes only to onPayComplete, with the error code
                            // placed before the message.
                            payInterface.onPayComplete(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                        }
                        
                    }
                });
    }
    
    public void prepayRequest(RequestParams mRequestParams, final PayCommonInterface payCommonInterface) {
        // Unlike the payment requests, prepay defaults to getSubPlatformUrl instead of the HTTPS
        // sub-platform URL.
        prepayRequest(mRequestParams, payCommonInterface, RequestParams.getSubPlatformUrl());
    }
    
    /**
     * 预支付
     *
     * @param mRequestParams
     * @param payCommonInterface
     * @param url
     */
    public void prepayRequest(RequestParams mRequestParams, final PayCommonInterface payCommonInterface, String url) {
        
        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                    
                    }
                    
                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Calls super first so the base callback's handling of the response runs
                        // before payCommonInterface receives the raw ResponseBean.
                        super.onSuccess(jsonBean);
                        if (payCommonInterface != null) {
                            payCommonInterface.callback(1, jsonBean);
                        }
                        
                    }
                    
                    
                    @Override
                    public void onAfter(String s, Exception e) {
                    
                    }
                    
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // All failures of this request go to the per-call payCommonInterface,
                        // never to payInterface.
                        if (payCommonInterface != null) {
                            payCommonInterface.onError(-1, "网络连接错误");
                        }
                        
                    }
                    
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        if (payCommonInterface != null) {
                            payCommonInterface.onError(-1, jsonBean.getMsg() + jsonBean.getErrorcode());
                        }
                        
                    }
                });
        
        
    }
    
    /**
     * Tries parentActivity, then the fragment's own activity, skipping any that is null or
     * finishing. When both fail it returns parentActivity anyway, which may be null or finishing,
     * so callers such as showLoading check the result again.
     */
    public Activity getActivitys() {
        if (parentActivity == null || (parentActivity.isFinishing())) {
        } else {
            return parentActivity;
        }
        if (getActivity() == null || (getActivity().isFinishing())) {
        } else {
            return getActivity();
        }
        return parentActivity;
    }
    
    
    /**
     * Shows the dialog with the manager from setMyFragmentManager, using name as the fragment tag.
     */
    public void showView(String name) {
        show(getMyFragmentManager(), name);
    }
    
    /**
     * 显示密码输入框
     */
    
    public void showPasswordView(final PayCommonInterface payCommonInterface) {
        MobclickAgent.onEvent(getActivity(), "guahao__yibao_password");
        
        
        final PopEnterPassword popEnterPassword = new PopEnterPassword(getActivitys());
        popEnterPassword.setBtn_backClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                popEnterPassword.dismiss();
                
            }
        });
        popEnterPassword.setitleText("身份验证");
        popEnterPassword.setTipText("请输入支付密码");
        popEnterPassword.setOnFinishInputListener(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String psw) {
                popEnterPassword.dismiss();
                
                if (payCommonInterface != null) {
                    // The caller never receives the digits themselves, only the lowercase hex MD5
                    // of them with position 1. Nothing is called when payCommonInterface is null.
                    String pawMd5 = ComUtil.getMD5Str(psw).toLowerCase();
                    payCommonInterface.callback(1, pawMd5);
                    
                }
            }
        });
        popEnterPassword.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            
            }
        });
        // Anchored to the dialog's root view so the popup sits over this dialog instead of the
        // host screen.
        popEnterPassword.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run here, before the dialog is created, for the no-title full-window theme
        // to apply.
        super.onCreate(savedInstanceState);
        //去标题栏全窗口
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        
        MobclickAgent.onEvent(getActivity(), "jiaofei_list_paytype");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The arguments are read but the result is discarded.
        getArguments();
        
        Window window = getDialog().getWindow();
        // The window background is set before inflating, on the dialog that DialogFragment has
        // already built by this point.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View view = inflater.inflate(R.layout.activity_payutil, container);
        
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key events are not filtered by action, so this runs for each event with the back
                // key code, and returning false leaves normal back handling to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (payInterface != null) {
                        payInterface.onBack(1, "取消");
                    }
                    dismiss();
                }
                return false;//不消费按键事件
            }
        });
        
        // findView must come before initView, which uses the bound views right away.
        findView(view);
        initView();
        return view;
        
    }
    
    
    /**
     * Binds each layout id to its field by cast; a layout missing an id leaves that field null and
     * its show/hide method fails.
     */
    public void findView(View view) {
        mRoot = (RelativeLayout) view.findViewById(R.id.root);
        mRelativelayout_top = (RelativeLayout) view.findViewById(R.id.relativelayout_top);
        mMy_bztb = (ImageView) view.findViewById(R.id.my_bztb);
        mLinearLayout_total_price = (LinearLayout) view.findViewById(R.id.linearLayout_total_price);
        mTotal_price = (TextView) view.findViewById(R.id.total_price);
        mLinearLayout_overall = (LinearLayout) view.findViewById(R.id.linearLayout_overall);
        mOverall = (TextView) view.findViewById(R.id.overall);
        mLinearLayout_cash = (LinearLayout) view.findViewById(R.id.linearLayout_cash);
        mNeedcash = (TextView) view.findViewById(R.id.needcash);
        mRelativeLayout_yibaozhanghu = (RelativeLayout) view.findViewById(R.id.relativeLayout_yibaozhanghu);
        mLinearLayout_yibaotitle = (LinearLayout) view.findViewById(R.id.linearLayout_yibaotitle);
        mYibaomoney = (TextView) view.findViewById(R.id.yibaomoney);
        mImageview_yibaologo = (RelativeLayout) view.findViewById(R.id.imageview_yibaologo);
        
        mTextview_yibaokaname = (TextView) view.findViewById(R.id.textview_yibaokaname);
        mTextview_yibaokano = (TextView) view.findViewById(R.id.textview_yibaokano);
        mLinearLayout_yinhangtitle = (LinearLayout) view.findViewById(R.id.linearLayout_yinhangtitle);
        mYinhangmoney_tip = (TextView) view.findViewById(R.id.yinhangmoney_tip);
        mYinhangmoney = (TextView) view.findViewById(R.id.yinhangmoney);
        mRelativelayout_yihangka = (RelativeLayout) view.findViewById(R.id.relativelayout_yihangka);
        mImageview_yinghanglogo = (RelativeLayout) view.findViewById(R.id.imageview_yinghanglogo);
        
        mTextview_yinghangname = (TextView) view.findViewById(R.id.textview_yinghangname);
        mTextview_yinghangkano = (TextView) view.findViewById(R.id.textview_yinghangkano);
        mIv_jt = (ImageView) view.findViewById(R.id.iv_jt);
        mPay = (Button) view.findViewById(R.id.pay);
        mText_certificate = (TextView) view.findViewById(R.id.text_certificate);
        
        
        mBankcarprogressBar = (ProgressBar) view.findViewById(R.id.bankcarprogressBar);
        mYibaoprogressBar = (ProgressBar) view.findViewById(R.id.yibaoprogressBar);
        mText_addbankcard = (TextView) view.findViewById(R.id.text_addbankcard);
        
        mRelativeLayout_aliapy = (RelativeLayout) view.findViewById(R.id.relativeLayout_aliapy);
        mAliapymoney = (TextView) view.findViewById(R.id.aliapymoney);
        
    }
    
    /**
     * Set this before showView, because initView already calls onLoaded from onCreateView.
     */
    public void setPayInterface(PayInterface payInterface) {
        this.payInterface = payInterface;
    }
    
    /**
     * Set this before any WeChat request, since those start their screens on this activity
     * directly.
     */
    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }
    
    /**
     * 有签名时在订单串后面加上 &sign="签名"&sign_type="RSA"
     */
    public void alipaying(final Activity activity, String orderInfo, String sign) {
        // Does nothing but show a tip when Utils.isNull(orderInfo) holds, and then no callback is
        // fired. With a sign, it is URL-encoded as UTF-8 and appended. For example, orderInfo
        // "a=1" and sign "x y" give a=1&sign="x+y"&sign_type="RSA".
        final String newpaystr;
        if (Utils.isNull(orderInfo)) {
            Utils.showTip("订单异常");
            
        } else {
            if (Utils.isNull(sign)) {
                newpaystr = orderInfo;
            } else {
                String mysign = "";
                try {
                    // On the encoding exception, mysign keeps "" and the order string is still
                    // sent with an empty sign.
                    mysign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
                newpaystr = orderInfo + "&sign=\"" + mysign
                        + "\"&sign_type=\"RSA\"";
            }
            
            LOG.LogShitou("支付订单串：" + newpaystr);
            Runnable payRunnable = new Runnable() {
                
                @Override
                public void run() {
                    // PayTask is called on this new thread because payV2 and pay block until the
                    // Alipay flow returns.
                    PayTask alipay = new PayTask(activity);
                    String result;
                    // With no sign the order goes to payV2, and its map is flattened into one
                    // string such as resultStatus={9000};memo={};result={...}. With a sign, the
                    // plain result string of pay is passed on as is.
                    if (Utils.isNull(sign)) {
                        Map<String, String> rs = alipay.payV2(newpaystr, true);
                        PayResultV2 payResult = new PayResultV2(rs);
                        result = "resultStatus={" + payResult.getResultStatus() + "};memo={"
                                + payResult.getMemo() + "};result={" + payResult.getResult() + "}";
                        
                    } else {
                        result = alipay.pay(newpaystr, true);
                    }
                    // the callers' handlers show tips and open screens: hand the result to the UI thread
                    final String payResult = result;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (payInterface != null) {
                                payInterface.onAlipayPayComplete(1, payResult);
                            }
                        }
                    });
                }
            };
            
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
    
    /**
     * 阿里支付
     *
     * @param poNo
     */
    public void alipayDoPayRequest(String poNo) {
        // Defaults to the sub-platform HTTPS URL.
        alipayDoPayRequest(poNo, RequestParams.getSubHttpsPlatformUrl());
    }
    
    /**
     * 阿里支付
     *
     * @param poNo
     * @param url
     */
    public void alipayDoPayRequest(String poNo, String url) {
        
        // Asks the server for Alipay order data for poNo, then hands it to alipaying.
        RequestParams mRequestParams = new RequestParams(getActivitys(), "AlipayDoPay");
        mRequestParams.put("poNo", poNo);
        
        
        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback() {
                             @Override
                             public void onBefore(BaseRequest request) {
                                 // The loading covers only this server request: onAfter hides it
                                 // while the Alipay flow may still be running on its own thread.
                                 showLoading("");
                             }

                             @Override
                             public void onSuccess(ResponseBean jsonBean) {
                            
                                 super.onSuccess(jsonBean);
                                 Gson gson = new Gson();
                                 AlipayDoPayBean bean = gson.fromJson(jsonBean.getResponse(), new TypeToken<AlipayDoPayBean>() {
                                 }.getType());
                            
                                 // The bean's orderInfo and sign go straight to alipaying, which
                                 // reports through onAlipayPayComplete.
                                 alipaying(getActivitys(), bean.getOrderInfo(), bean.getSign());
                            
                             }

                             @Override
                             public void onFail(ResponseBean jsonBean) {
                            
                                 if (payInterface != null) {
                                     // Here the error code comes before the message, unlike
                                     // bindingcheckRequest's message-then-code order.
                                     payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                                 }
                            
                             }

                             @Override
                             public void onAfter(String s, Exception e) {
                                 hideLoading();
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 if (payInterface != null) {
                                     payInterface.onError(-1, "网络连接错误");
                                 }
                            
                            
                             }
                         }

                );
        
        
    }
    
    /**
     * 微信支付
     */
    public void weixinDoPayRequest(String poNo) {
        // Defaults to the sub-platform HTTPS URL.
        weixinDoPayRequest(poNo, RequestParams.getSubHttpsPlatformUrl());
    }
    
    /**
     * 微信支付
     *
     * @param poNo
     * @param url
     */
    public void weixinDoPayRequest(String poNo, String url) {
        // Fetches the WeChat web payment URL and referer for poNo.
        RequestParams mRequestParams = new RequestParams(getActivitys(), "WeixinDoPay");
        mRequestParams.put("poNo", poNo);
        
        
        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback() {
                             @Override
                             public void onBefore(BaseRequest request) {
                                 showLoading("");
                             }

                             @Override
                             public void onSuccess(ResponseBean jsonBean) {
                                 super.onSuccess(jsonBean);
                                 Gson gson1 = new Gson();
                                 WeixinDoPayBean weixinpayBean = gson1.fromJson(jsonBean.getResponse(), new TypeToken<WeixinDoPayBean>() {
                                 }.getType());
                                 // Opens WeixinPayActivity with request code 0 through
                                 // parentActivity, so its result reaches that activity's
                                 // onActivityResult and not this fragment's.
                                 Intent intent = new Intent(getActivitys(), WeixinPayActivity.class);
                                 intent = intent.putExtra("url", weixinpayBean.getMweb_url());
                                 intent = intent.putExtra("referer", weixinpayBean.getReferer());
                                 parentActivity.startActivityForResult(intent, 0);
                             }

                             @Override
                             public void onFail(ResponseBean jsonBean) {
                                 if (payInterface != null) {
                                     payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                                 }
                            
                             }

                             @Override
                             public void onAfter(String s, Exception e) {
                                 hideLoading();
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                            
                                 if (payInterface != null) {
                                     payInterface.onError(-1, "网络连接错误");
                                 }
                            
                            
                             }
                         }

                );
        
    }
    
    /**
     * 微信支付
     *
     * @param saveProductOrderBean
     */
    public void weixinDoPayRequest(SaveProductOrderBean saveProductOrderBean) {
        // Defaults to the sub-platform HTTPS URL.
        weixinDoPayRequest(saveProductOrderBean, RequestParams.getSubHttpsPlatformUrl());
    }
    
    /**
     * 微信支付
     *
     * @param saveProductOrderBean
     * @param url
     */
    public void weixinDoPayRequest(final SaveProductOrderBean saveProductOrderBean, String url) {
        RequestParams mRequestParams = new RequestParams(getActivitys(), "WeixinDoPay");
        // Only the order number is sent; the whole bean is kept for the screen opened on success.
        mRequestParams.put("poNo", saveProductOrderBean.getPoNo());
        
        
        OkGo.<String>post(url)//请求方式和请求url
                .tag(this)//请求的 tag, 主要用于取消对应的请求
                .params(mRequestParams.getParams())
                .execute(new RequestCallback() {
                             @Override
                             public void onBefore(BaseRequest request) {
                                 showLoading("");
                             }

                             @Override
                             public void onSuccess(ResponseBean jsonBean) {
                                 super.onSuccess(jsonBean);
                                 Gson gson = new Gson();
                                 WeixinDoPayBean weixinpayBean = gson.fromJson(jsonBean.getResponse(), new TypeToken<WeixinDoPayBean>() {
                                 }.getType());

                                 // Unlike the poNo variant, this opens WeixinPayFeeActivity with
                                 // request code 1 and adds the order bean as a Serializable extra
                                 // under "saveProductOrderBean".
                                 Intent intent = new Intent(getActivitys(), WeixinPayFeeActivity.class);
                                 intent = intent.putExtra("url", weixinpayBean.getMweb_url());
                                 intent = intent.putExtra("referer", weixinpayBean.getReferer());
                            
                                 Bundle mBundle = new Bundle();
                                 mBundle.putSerializable("saveProductOrderBean", saveProductOrderBean);
                                 intent.putExtras(mBundle);
                                 // Started on parentActivity, so that activity receives the
                                 // result.
                                 parentActivity.startActivityForResult(intent, 1);
                            
                             }

                             @Override
                             public void onFail(ResponseBean jsonBean) {
                                 if (payInterface != null) {
                                     payInterface.onError(-1, jsonBean.getErrorcode() + jsonBean.getMsg());
                                 }
                            
                             }

                             @Override
                             public void onAfter(String s, Exception e) {
                                 hideLoading();
                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                            
                                 if (payInterface != null) {
                                     payInterface.onError(-1, "网络连接错误");
                                 }
                            
                            
                             }
                         }

                );
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any screen returning 10 lands here. That
        // case needs non-null data to read "poNo"; every other result code is ignored.
        switch (resultCode) {
            
            case 10:
                String poNo = data.getStringExtra("poNo");
                LOG.e("PayUtilpoNo", poNo);
                break;
        }
    }
    
    
}
