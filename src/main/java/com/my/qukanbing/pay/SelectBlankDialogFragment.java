/*
 * Dialog fragment that loads the user's bank cards from the main platform and reports them through
 * a BankcardCallback set by the caller. userBankCardRequest posts UserBankCard and forwards the
 * before, fail, error and after events unchanged to the listener. On success it parses
 * responseItem as a list of cards and passes only the first one to firstLoad.
 */
package com.my.qukanbing.pay;

import android.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.BankcardBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择银行卡：加载用户的银行卡，第一张通过 firstLoad 报给调用方
 */
public class SelectBlankDialogFragment extends DialogFragment {

    public interface BankcardCallback {
        void firstLoad(BankcardBean bankcardBean);

        void changeBankcard(BankcardBean bankcardBean);

        void onBefore(BaseRequest request);

        void onFail(ResponseBean jsonBean);

        void onError(Call call, Response response, Exception e);

        void onAfter(String s, Exception e);
    }

    /**
     * Must be set before userBankCardRequest runs, because every callback below dereferences it.
     */
    private BankcardCallback listener;

    public void setListener(BankcardCallback listener) {
        this.listener = listener;
    }

    /**
     * 获取用户的银行卡
     */
    public void userBankCardRequest() {
        RequestParams mRequestParams = new RequestParams(BaseApplication.getBaseApplication(), "UserBankCard");
        // The tag is the fixed string UserBankCard, so requests from every instance share one tag
        // for cancellation.
        OkGo.<String>post(RequestParams.getMainplatformUrl())
                .tag("UserBankCard")
                .params(mRequestParams.getParams())
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        listener.onBefore(request);
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        // Gson needs the TypeToken to keep the List element type. A null or empty
                        // responseItem gives null, and an empty JSON array gives an empty list. In
                        // either case firstLoad is never called, so a user without cards produces
                        // no success signal.
                        List<BankcardBean> cards = new Gson().fromJson(jsonBean.getResponseItem(), new TypeToken<List<BankcardBean>>() {
                        }.getType());
                        if (cards != null && cards.size() > 0) {
                            listener.firstLoad(cards.get(0));
                        }
                    }

                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        listener.onFail(jsonBean);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        listener.onError(call, response, e);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        listener.onAfter(s, e);
                    }
                });
    }
}
