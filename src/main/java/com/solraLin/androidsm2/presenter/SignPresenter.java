/*
 * Fetches a server timestamp, then builds, signs and posts a sign request, and reports each
 * outcome to the attached view. onViewAttach must run first because it creates authApi and gson.
 * getTimeStamp should succeed before sign, because sign copies the stored timestamp field into the
 * request envelope. Timestamp failures reach the view as "-1" (transport error) or "-2" (response
 * rejected by ApiDataCheck). Sign failures arrive as "-5" (transport error, with the exception
 * message) or "-6" (rejected response).
 */
package com.solraLin.androidsm2.presenter;

import com.google.gson.Gson;
import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.AuthApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData2;
import com.solraLin.androidsm2.bean.ReqBody;
import com.solraLin.androidsm2.bean.SignResultVo;
import com.solraLin.androidsm2.bean.Sm2SignBody;
import com.solraLin.androidsm2.interfaces.SignView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.ApiUtils;
import com.solraLin.androidsm2.util.SignatureUtil;

import rx.Subscriber;

public class SignPresenter extends BasePresenter<SignView> {
    private AuthApi authApi;
    private String timestamp;
    private Gson gson;

    @Override
    public void onStart() {

    }

    @Override
    protected void onViewAttach() {
        super.onViewAttach();
        // The base URL is registered under this key only if it is absent, so attaching the view
        // again does not add it twice.
        if(!ApiFactory.getFactory().checkBaseUrlAdded("AuthUrl_Key"))
            ApiFactory.getFactory().add("AuthUrl_Key","http://203.0.113.10:7003/");
        authApi = getApi("AuthUrl_Key",AuthApi.class);
        gson = new Gson();
    }
    //获取时间戳
    public void getTimeStamp(String appID){
        authApi.getTimestamp(ApiUtils.getTimestampRequestBody(appID))
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2<AppTimestamp>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        view.onFailed("-1","获取时间戳失败");
                    }
                    @Override
                    public void onNext(BaseData2<AppTimestamp> appTimestampBaseData) {
                        if(!ApiDataCheck.checkData(appTimestampBaseData))
                            view.onFailed("-2","获取时间戳失败");
                        else{
                            // The timestamp is kept in a field because sign reads it later, not
                            // only passed to the view.
                            timestamp = appTimestampBaseData.respBody.timestamp;
                            view.getTimeStampSuccess(timestamp);
                        }
                    }
                });
    }
    /**
     * The arguments fill the inner body, and appKey is used only to compute the signature, never
     * sent as a field. appId and the timestamp go on the outer envelope.
     */
    public void sign(String businessUserID,String deviceIMEI,String timeSignData,String signContent,String appId,String appKey){
        Sm2SignBody signBody = new Sm2SignBody();
        signBody.setUserId(businessUserID);
        signBody.setImei(deviceIMEI);
        signBody.setTimestampSign(timeSignData);
        signBody.setData(signContent);
        // The signature is computed over the inner body alone, before it is wrapped, so the appId
        // and timestamp set below do not feed into it.
        String sign =  SignatureUtil.getSignSignature(signBody, appKey);
        ReqBody<Sm2SignBody> reqBody = new ReqBody<>();
        reqBody.setAppId(appId);
        reqBody.setReqBody(signBody);
        // This is the value from the last successful getTimeStamp. It stays null if none has
        // succeeded yet.
        reqBody.setTimestamp(timestamp);
        reqBody.setSignatureValue(sign);
        String json = gson.toJson(reqBody);
        authApi.sign(ApiUtils.getRequestBody(json))
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2<SignResultVo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onFailed("-5","签名失败:"+e.getMessage());
                    }

                    @Override
                    public void onNext(BaseData2<SignResultVo> sm2SignDataBaseData2) {
                        // A response that arrives but fails ApiDataCheck is told apart from a
                        // transport error ("-5") by its code "-6", and its message comes from
                        // getFailedMessage.
                        if(!ApiDataCheck.checkData(sm2SignDataBaseData2))
                            view.onFailed("-6",getFailedMessage("签名失败",sm2SignDataBaseData2));
                        else{
                           view.signSuccess(sm2SignDataBaseData2.respBody);
                        }
                    }
                });
    }
}
