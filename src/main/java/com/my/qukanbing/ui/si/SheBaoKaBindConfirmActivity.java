/*
 * Shows the social security card details for the current family member and lets the user confirm
 * binding it. onCreate binds the views, sets the title and patient name, then posts realUserInfo
 * with mflag 0 to load and display the card fields. The bind button posts realUserInfo with mflag
 * 1. On success it returns RESULT_OK, with the launching intent as data, and finishes. Both
 * requests show loading in onBefore, hide it in onAfter, and report failures the same way.
 */
package com.my.qukanbing.ui.si;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.ShebaokaBean;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class SheBaoKaBindConfirmActivity extends BasicActivity implements View.OnClickListener {

    private TextView name, shebaokano, titletext, jtcyname, del_tip, overall,
            visitcard_num, financial_account, no, yes;
    private ImageView back;
    private Button bing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shebaoka_bing);
        findViewById();
        initView();
        getSheBaoKaInfo();
    }

    /**
     * The back arrow finishes the activity, and the bind button sends the binding request. Other
     * ids are ignored.
     */
    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        switch (id) {
            case R.id.btn_back: {
                finish();
            }
            break;
            case R.id.bing: {
                bingSheBaoKaInfoRequest();
            }
            break;

            default:
                break;
        }
    }

    /**
     * No-argument overload beside Activity.findViewById(int). It must run before initView, which
     * uses titletext, back, name and bing.
     */
    protected void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        back = (ImageView) findViewById(R.id.btn_back);
        name = (TextView) findViewById(R.id.name);
        shebaokano = (TextView) findViewById(R.id.shebaokano);
        overall = (TextView) findViewById(R.id.overall);
        visitcard_num = (TextView) findViewById(R.id.visitcard_num);
        financial_account = (TextView) findViewById(R.id.financial_account);
        bing = (Button) findViewById(R.id.bing);
    }

    /**
     * The name comes from the locally stored user, so it appears before the card request returns.
     */
    protected void initView() {
        titletext.setText("绑定社保卡");
        back.setOnClickListener(this);
        User user = UserUtils.getUser(this);
        name.setText("" + user.getFamilyMember().getPatientName());
        bing.setOnClickListener(this);
    }

    /**
     * Each field falls back to "暂无" when Utils.isNull reports the value empty. shebaokano and
     * visitcard_num both show the visit card number.
     */
    public void initInfo(ShebaokaBean result) {
        shebaokano.setText(Utils.isNull(result.getVisitcardNum()) ? "暂无" : result.getVisitcardNum());
        overall.setText(Utils.isNull(result.getOverallArea()) ? "暂无" : result.getOverallArea());
        visitcard_num.setText(Utils.isNull(result.getVisitcardNum()) ? "暂无" : result.getVisitcardNum());
        financial_account.setText(Utils.isNull(result.getFinancialAccount()) ? "暂无" : result.getFinancialAccount());
    }

    /**
     * @desc 绑定社保卡
     */
    private void bingSheBaoKaInfoRequest() {
        RequestParams params = new RequestParams(this, "realUserInfo");
        params.put("mflag", 1);
        params.put("uflag", 0);
        PostRequest postRequest = OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams());
        postRequest.execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                ShebaokaBean bean = gson.fromJson(jsonBean.getResponse(), new TypeToken<ShebaokaBean>() {
                }.getType());
                // Hands the original launching intent back as result data, so the caller receives
                // its own extras.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                // The message is formatted as msg(errorcode); for example, "fail" with code 101
                // shows "fail(101)".
                Utils.showTipError((jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")"));
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                hideLoading();
            }
        });
    }

    /**
     * @desc 获取实际用户信息
     */
    private void getSheBaoKaInfo() {
        RequestParams params = new RequestParams(this, "realUserInfo");
        params.put("mflag", 0);
        params.put("uflag", 0);
        PostRequest postRequest = OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams());
        postRequest.execute(new RequestCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                Gson gson = new Gson();
                ShebaokaBean result = gson.fromJson(jsonBean.getResponse(), new TypeToken<ShebaokaBean>() {
                }.getType());
                initInfo(result);
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                Utils.showTipError((jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")"));
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                hideLoading();
            }
        });
    }
}
