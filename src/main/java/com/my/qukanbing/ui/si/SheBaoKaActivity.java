/*
 * Shows the signed-in user's electronic social security card: the patient's name, a gender-based
 * photo, masked card numbers and a QR code to present. onCreate checks login and real-name status,
 * fills the header, registers an IM message listener and requests a "securitycard" token from the
 * main platform. For city "450100" the token is kept and the certificate chain queryCert →
 * signDataRequest → applyCard → creatIdentityCode builds the QR. For any other city the raw token
 * is encoded directly. Successful scan messages go through the handler to PayGouyaoUtil, whose
 * results come back through callback and onError, and finance-step orders return via
 * onActivityResult.
 */
package com.my.qukanbing.ui.si;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solraLin.androidsm2.bean.CodeResultVo;
import com.solraLin.androidsm2.callback.IdentityCodeResultVo;
import com.solraLin.androidsm2.util.CardTools;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.api.AppCall;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.OrderInfoGouyaoBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.pay.CommonResultHisFeeActivity;
import com.my.qukanbing.pay.PayUtil;
import com.my.qukanbing.pay.gouyao.GouyaoPayNeedFinanceActivity;
import com.my.qukanbing.pay.gouyao.PayGouyaoUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.common.UauthActivity;
import com.my.qukanbing.ui.si.bean.MesageScan;
import com.my.qukanbing.ui.si.bean.SecuritycardBean;
import com.my.qukanbing.ui.si.bean.SignDataBean;
import com.my.qukanbing.util.CodeUtils;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.PhoneUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.net.URLDecoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 社保卡
 *
 */
public class SheBaoKaActivity extends BasicActivity implements View.OnClickListener, AppCall {


    private LinearLayout mLl_content;
    private ImageView mMyphoto;
    private TextView mUsername;
    private TextView mGender;
    private TextView mShebaokano;
    private TextView mShenfenid;
    private ImageView mEwm;

    /**
     * Loaded in onCreate and read by queryCert, signDataRequest and applyCard. creatIdentityCode
     * loads its own copy instead.
     */
    User user;
    /**
     * Merchant title from the latest successful scan message. It is passed as merchantName to the
     * result and finance screens.
     */
    String title;
    /**
     * Kept between callback code 2 and onActivityResult so the result screen can be built once the
     * finance activity returns.
     */
    OrderInfoGouyaoBean needfinanceOrder;

    /**
     * Replaced with a new CardTools instance on every applyCard and creatIdentityCode call.
     */
    private CardTools tools;
    /**
     * Set only on the "450100" path, before queryCert runs. creatIdentityCode joins it with the
     * SDK code as userToken + "^^" + qrcode.
     */
    private String userToken; // 缓存下来在签名后用

    /**
     * Only the first message of each batch is examined, and only if its sender is "t_admin" and
     * its first element is a custom element. The payload bytes are URL-decoded and parsed as
     * MesageScan JSON. A success is handed to the handler as what=1 with title and objectid, and a
     * failure shows a dialog with the message's title and text. Decode or parse exceptions are
     * printed and dropped, and the method returns true in every case.
     */
    TIMMessageListener tIMMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            TIMMessage msg = list.get(0);
            if ("t_admin".equals(msg.getSender())) {
                TIMElem elem = msg.getElement(0);
                TIMElemType elemType = elem.getType();
                if (elemType == TIMElemType.Custom) {
                    TIMCustomElem tc = (TIMCustomElem) elem;
                    try {
                        // new String(byte[]) and the one-argument URLDecoder.decode both use the
                        // platform default charset.
                        String jsonstr = URLDecoder.decode(new String(tc.getData()));
                        Gson g = new Gson();
                        MesageScan obj = g.fromJson(jsonstr, new TypeToken<MesageScan>() {
                        }.getType());
                        if (obj.isSuccess()) {//支付信息
                            // The payment flow is posted to the handler rather than run here, so
                            // it executes on the thread that created the handler, the one that
                            // built the activity.
                            Message message = new Message();
                            message.what = 1;
                            Bundle data = new Bundle();
                            data.putString("title", obj.getTitle());
                            data.putString("objectid", obj.getObjectid());
                            message.setData(data);
                            handler.sendMessage(message);
                        } else {
                            DialogUtil.show(SheBaoKaActivity.this, 2,
                                    "" + obj.getTitle(), "" + obj.getMessage(), null, null, null, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return true;
        }
    };

    /**
     * Ignores every message except what == 1. It stores the title for the later result screens and
     * starts payment for the scanned objectid.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                title = msg.getData().getString("title");
                String objectid = msg.getData().getString("objectid");
                // 支付方式
                final PayGouyaoUtil payGouyaoUtil = PayGouyaoUtil.getInstance();
                payGouyaoUtil.setShowViewInterface(new PayUtil.ShowViewInterface() {
                    @Override
                    public void showView() {
                        // Appending the current time gives each payment dialog fragment a distinct
                        // tag.
                        payGouyaoUtil.show(getFragmentManager(), "payPureinsurance1" + System.currentTimeMillis());
                    }
                });
                // The activity is passed both as context and as the AppCall, so payment outcomes
                // arrive in callback and onError below.
                payGouyaoUtil.init(getFragmentManager(), SheBaoKaActivity.this, objectid, SheBaoKaActivity.this);
                payGouyaoUtil.pay(1);
            }
        }
    };

    /**
     * Skips certificate issuance when one was already issued for this account. For example, if
     * "signuser" is "123" and the user id is "123", it goes straight to creatIdentityCode. An
     * empty or different stored value starts signDataRequest.
     */
    public void queryCert() {

        String signuser = Dao.getInstance("user").getData(this, "signuser");
        if(!Utils.isNull(signuser) && signuser.equals(user.getUser().getUserId())){
            creatIdentityCode();
        } else {
            signDataRequest();
        }
    }

    /**
     * Posts the family member's card id and name to the sub-platform. The returned signData feeds
     * applyCard, so the certificate is requested only after this succeeds. Failures stop the chain
     * with a tip. The loading indicator is shown in onBefore and hidden in onAfter, whatever the
     * outcome.
     */
    public void signDataRequest() {
        RequestParams params = new RequestParams(this, "SignData");
        params.put("cardId", user.getFamilyMember().getCardId());
        params.put("patientName", user.getFamilyMember().getPatientName());
        PostRequest postRequest = OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams());
        postRequest.execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                Gson gson = new Gson();
                SignDataBean result = gson.fromJson(jsonBean.getResponse(), new TypeToken<SignDataBean>() {
                }.getType());
                applyCard(result.getSignData());
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTip(jsonBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }
        });
    }

    /**
     * Builds the SDK user from the family member's name and card id and the account's mobile
     * number. Extend1 carries the app id and extend3 the device IMEI, and unused fields are set to
     * empty strings.
     */
    public void applyCard(String signData) {
        tools = new CardTools(SheBaoKaActivity.this, "10003");
        // 实体类
        com.renlelio.www.mobileshieldsdk.sdkresultvo.User u = new com.renlelio.www.mobileshieldsdk.sdkresultvo.User();
        u.setUserName(user.getFamilyMember().getPatientName());
        u.setCardType("01");
        u.setCardNum(user.getFamilyMember().getCardId());
        u.setMobilePhone(user.getUser().getMobileNo());
        u.setExtend1(Constants.REALNAME.AppID);
        u.setExtend2("");
        u.setExtend3(PhoneUtil.getImei(this));
        u.setAddress("");
        u.setPostalCode("");
        u.setEmail("");
        u.setProvince("");
        u.setCity("");
        u.setUnitName("");
        u.setUserOrg("");

        tools.applyCard(u, signData, user.getUser().getUserId(), Constants.REALNAME.AppID,
                Constants.REALNAME.appKey, "111111", false, true, new ApplyCertSynResultVo() {
                    @Override
                    public void applyCertSynCallBack(ResultVo resultVo) {
                        Log.e("applyCertSynCallBack===", new Gson().toJson(resultVo));

                        // 判断签发是否成功
                        if ("0".equals(resultVo.getResultCode())) {
                            // Saved before generating the code so the next queryCert for this user
                            // goes straight to creatIdentityCode.
                            Dao.getInstance("user").save(SheBaoKaActivity.this, "signuser", user.getUser().getUserId());
                            creatIdentityCode();
                        } else if ("申请电子社保卡失败:找到信息！".equals(resultVo.getResultDesc())){
                            DialogUtil.show(SheBaoKaActivity.this, 2,
                                    null, "申请电子社保卡失败", null, null, null, null);
                        }else{
                            DialogUtil.show(SheBaoKaActivity.this, 2,
                                    null, "" + resultVo.getResultDesc(), null, null, null, null);
                        }
                    }
                });
    }

    /**
     * Reached only through queryCert or applyCard, both after userToken is set. On result code "0"
     * the SDK code is combined with the token into a 550-pixel QR bitmap. Otherwise the SDK's
     * description is shown as a tip.
     */
    public void creatIdentityCode() {

        User user =  UserUtils.getUser(this);
        tools = new CardTools(SheBaoKaActivity.this, "10003");

        Log.e("IdentityCodeResult 111", user.getUser().getUserId()+"--"+user.getFamilyMember().getCardId());
        tools.creatIdentityCode(user.getUser().getUserId(),
                "111111", user.getFamilyMember().getCardId(), Constants.REALNAME.AppID,
                Constants.REALNAME.appKey, new IdentityCodeResultVo() {
                    @Override
                    public void IdentityCodeResult(CodeResultVo codeResultVo) {
                        Log.e("IdentityCodeResult", new Gson().toJson(codeResultVo));
                        if ("0".equals(codeResultVo.getResultCode())) {
                            Bitmap ewm = QRCodeEncoder.syncEncodeQRCode(userToken+"^^"+codeResultVo.getQrcode(), 550);
                            mEwm.setImageBitmap(ewm);
                        } else {
                            Utils.showTip("" + codeResultVo.getResultDesc());
                        }
                    }
                });
    }

    /**
     * The three checks run in order, and each one ends the activity before any layout is set. A
     * user who is not real-name verified is sent to UauthActivity first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserUtils.needLogined(this)) {
            finish();
            return;
        }

        if (!UserUtils.needQuasiRealname(this)){
            finish();
            return;
        }
        if (!UserUtils.isRealname(this)) {
            Utils.start_Activity(this, UauthActivity.class);
            finish();
            return;
        }

        user = UserUtils.getUser(this);

        setContentView(R.layout.activity_shebaoka2);

        setTitleBackListener(null);
        setTitleText("电子社保卡");
        setTitleRightImage(R.drawable.shebao_li, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showTipInfoEmpty();
            }
        });

        // 初始化view
        bindViews();

        mMyphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showTipInfoEmpty();
            }
        });

        String cardId = user.getFamilyMember().getCardId();
        String sex = IDCardUtil.getSex(cardId);
        // IDCardUtil.getSex returning "0" selects the female images; any other value selects the
        // male ones.
        mMyphoto.setImageResource("0".equals(sex) ? R.drawable.image_woman : R.drawable.image_man);
        mUsername.setText(user.getFamilyMember().getPatientName());
        Drawable drawable = getResources().getDrawable("0".equals(sex) ? R.drawable.female : R.drawable.man);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 18×26 here, or
        // the icon would not be drawn at a visible size.
        drawable.setBounds(0, 0, 18, 26);
        mUsername.setCompoundDrawables(null, null, drawable, null);
        String starCardId = Utils.getStarCardId(cardId);
        // mGender and mShenfenid both show the masked visit card number, while mShebaokano shows
        // the starred id card number.
        mGender.setText(Utils.getStarNumber(user.getRealUserInfo().getVisitcardNum()));
        mShebaokano.setText(starCardId);
        mShenfenid.setText(Utils.getStarNumber(user.getRealUserInfo().getVisitcardNum()));

        // Registered before the first request so scan messages are received while the QR is on
        // screen. It is removed in onDestroy.
        TIMManager.getInstance().addMessageListener(tIMMessageListener);

        commonInterfaceRequest();
    }

    private void bindViews() {
        mLl_content = (LinearLayout) findViewById(R.id.ll_content);
        mMyphoto = (ImageView) findViewById(R.id.myphoto);
        mUsername = (TextView) findViewById(R.id.username);
        mGender = (TextView) findViewById(R.id.gender);
        mShebaokano = (TextView) findViewById(R.id.shebaokano);
        mShenfenid = (TextView) findViewById(R.id.shenfenid);
        mEwm = (ImageView) findViewById(R.id.ewm);

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Fetches the "securitycard" token, then builds the QR by city. For "450100" it goes through
     * the certificate chain. Any other city gets the token encoded directly at 550 pixels. Called
     * on create and again on every tap of the code.
     */
    public void commonInterfaceRequest() {

        RequestParams params = new RequestParams(this, "CommonInterface");
        params.put("action", "securitycard");
        PostRequest postRequest = OkGo.post(RequestParams.getMainplatformUrl()).tag(this).params(params.getParams());
        postRequest.execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                Gson gson = new Gson();
                SecuritycardBean result = gson.fromJson(jsonBean.getResponse(), new TypeToken<SecuritycardBean>() {
                }.getType());

                if ("450100".equals(UserUtils.getCity(SheBaoKaActivity.this).getCityId())) {

                    userToken = result.getUserToken();
                    queryCert();

                } else {
                    Bitmap ewm = QRCodeEncoder.syncEncodeQRCode(result.getUserToken(), 550);
                    CodeUtils.creatBarcode(SheBaoKaActivity.this, result.getUserToken(), 600, 50, false);
                    mEwm.setImageBitmap(ewm);
                }



            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                Utils.showTip(jsonBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                hideLoading();
            }
        });
    }

    // 点击二维码
    public void ewm(View view) {
        commonInterfaceRequest();
    }

    // 数据回传
    @Override
    public void callback(int code, Object msg) {
        // Code 1 means the payment finished. It opens the result screen with the order number,
        // amount, title and formatted creation time, then closes every tracked activity. Code 2
        // means a finance step is needed and starts GouyaoPayNeedFinanceActivity for a result.
        // Other codes, or payloads that are not orders, are ignored.
        if (code == 1 && msg instanceof OrderInfoGouyaoBean) {
            OrderInfoGouyaoBean order = (OrderInfoGouyaoBean) msg;
            Intent intent = new Intent(this, CommonResultHisFeeActivity.class);
            intent.putExtra("poNo", order.getBendiOrderNo());
            intent.putExtra("totalMoney", order.getPoPayMoney());
            intent.putExtra("merchantName", "" + title);
            intent.putExtra("payTime", DateUtil.parseToString(order.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            intent.putExtra("isthird", 1);
            Utils.start_Activity(this, intent);
            AppManager.getInstance().killAllActivity();
        } else if (code == 2 && msg instanceof OrderInfoGouyaoBean) {
            needfinanceOrder = (OrderInfoGouyaoBean) msg;
			/*跳转到财务医保接口*/
            Intent intent = new Intent(this, GouyaoPayNeedFinanceActivity.class);
            intent.putExtra("appName", "" + title);
            intent.putExtra("packageName", "");
            intent.putExtra("successActivity", "");
            intent.putExtra("totalMoney", needfinanceOrder.getPoPayMoney());
            intent.putExtra("overMoney", needfinanceOrder.getOverallMoney());
            intent.putExtra("payMoney", needfinanceOrder.getIndiMoney());
            intent.putExtra("cashMoney", needfinanceOrder.getRealityMoney());
            intent.putExtra("merchantName", "" + title);
            intent.putExtra("poNo", needfinanceOrder.getBendiOrderNo());
            intent.putExtra("registerRecordId", "" + needfinanceOrder.getBendiOrderNo());
            // Unlike the code 1 branch, payTime here is the current time, not the order's creation
            // time.
            intent.putExtra("payTime", DateUtil.parseToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            Utils.startActivityForResult(this, intent, WebTbsActivity.REQUEST_CODE_NEEDFINANCE);
        }
    }

    @Override
    public void onError(int code, Object msg) {
        // Shows a failure tip only when the payload is an order. Other errors are ignored
        // silently.
        if (msg instanceof OrderInfoGouyaoBean) {
            OrderInfoGouyaoBean bean = (OrderInfoGouyaoBean) msg;
            Utils.showTip("支付失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the finance request and only if a finance order was stored in callback.
        // RESULT_OK leads to the same result screen as callback code 1, and any other result code
        // shows a failure tip.
        if (requestCode == WebTbsActivity.REQUEST_CODE_NEEDFINANCE) {
            if (null != needfinanceOrder) {
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, CommonResultHisFeeActivity.class);
                    intent.putExtra("poNo", needfinanceOrder.getBendiOrderNo());
                    intent.putExtra("totalMoney", needfinanceOrder.getPoPayMoney());
                    intent.putExtra("merchantName", "" + title);
                    intent.putExtra("payTime", DateUtil.parseToString(needfinanceOrder.getPoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                    intent.putExtra("isthird", 1);
                    Utils.start_Activity(this, intent);
                    AppManager.getInstance().killAllActivity();
                } else {
                    Utils.showTip("支付失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the IM SDK stops delivering messages to this
        // finished activity.
        if (null != tIMMessageListener) {
            TIMManager.getInstance().removeMessageListener(tIMMessageListener);
        }
        super.onDestroy();
    }
}
