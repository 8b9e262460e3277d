/*
 * Runs a two-stage server flow for the AutheView. identityAuth fetches a timestamp, signs the
 * identity request with it and the app key, and submits it. If the reply's authResult is "Y", it
 * immediately calls lossCard, which fetches a second timestamp through a JSON-body endpoint and
 * submits a signed loss request. onViewAttach must run before either method, because it registers
 * the base URL and creates the authApi both methods use. Each stage shows progress through
 * setLoadingMessage and ends in onFailed with its own code, or in lossCardSuccess.
 */
package com.solraLin.androidsm2.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.AuthApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.BaseData2;
import com.solraLin.androidsm2.bean.IdentityAuth;
import com.solraLin.androidsm2.bean.LossCardBody;
import com.solraLin.androidsm2.bean.ReqBody;
import com.solraLin.androidsm2.interfaces.AutheView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.ApiUtils;
import com.solraLin.androidsm2.util.SignatureUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AuthePresenter extends BasePresenter<AutheView> {
    /**
     * Created in onViewAttach and null until then, so identityAuth and lossCard depend on the view
     * being attached first.
     */
    private AuthApi authApi;

    @Override
    protected void onViewAttach() {
        super.onViewAttach();
        // The URL is registered under this key only when it is absent, so later attaches reuse the
        // existing entry instead of adding it again.
        if (!ApiFactory.getFactory().checkBaseUrlAdded("AuthUrl_Key")) {
            ApiFactory.getFactory().add("AuthUrl_Key", "http://203.0.113.10:7003/");
        }
        authApi  = getApi("AuthUrl_Key",AuthApi.class);

    }

    @Override
    public void onStart() {

    }

    public void identityAuth(final String businessUserID,final String name,final String idCardNum,final String authLevel,final String imgBase64,final String appID,final String appKey){
        view.setLoadingMessage("正在进行身份识别...");
        // The timestamp request must finish first because its value is both signed and sent.
        // flatMap turns its reply into the identity request, so one subscriber receives the final
        // result or any error from either call.
        authApi.getTimestamp(appID).flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<IdentityAuth>>>() {
            @Override
            public Observable<BaseData<IdentityAuth>> call(BaseData<AppTimestamp> appTimestampBaseData) {
                // An invalid timestamp reply becomes an error, which skips the identity call and
                // ends in onError with code -1.
                if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                    return   Observable.error(new Throwable("时间戳获取失败"));
                }

                String timestamp = appTimestampBaseData.content.timestamp;
                // The signature covers the timestamp and fields sent on the next line, plus the
                // app key. The app key itself is not passed to the request.
                String signature = SignatureUtil.getIdentityAuthSignature(timestamp,  businessUserID,appID,name, idCardNum,authLevel,imgBase64,appKey);
                return authApi.identityAuth(timestamp,appID,businessUserID,name,idCardNum,authLevel,imgBase64,signature);

            }

        }).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData<IdentityAuth>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures and the timestamp error above both arrive here.
                        view.onFailed("-1", getErrorMessage(e));

                    }

                    @Override
                    public void onNext(BaseData<IdentityAuth> identityAuthBaseData) {
                        // A reply that fails the data check gets code -2, which keeps it apart
                        // from a checked reply whose result was not "Y".
                        if (!ApiDataCheck.checkData(identityAuthBaseData)) {

                            view.onFailed("-2", getFailedMessage("人脸认证失败",identityAuthBaseData));
                            return;
                        }

                        // Only a "Y" result moves on to the loss request. lossCard then runs a new
                        // chain with its own timestamp and its own failure codes.
                        if ("Y".equals(identityAuthBaseData.content.authResult)) {
                            lossCard(appID,appKey,name,idCardNum,imgBase64);
                            return;
                        }

                        // Any other result is reported with the server's authCode. It falls back
                        // to -3 when that code is null or empty, since TextUtils.isEmpty covers
                        // both.
                        String authCode=identityAuthBaseData.content.authCode;
                        if(TextUtils.isEmpty(authCode)) authCode="-3";
                        view.onFailed(authCode,"人脸认证失败");
                    }
                });

    }


   /**
    * Called from identityAuth after a "Y" result, or directly; there, pno receives the ID card
    * number. Unlike identityAuth, the timestamp call here takes a request body and replies with
    * BaseData2, whose payload is read from respBody rather than content.
    */
   public void lossCard(String appId,String appKey, String name,String pno,String  imageBase64){
        view.setLoadingMessage("正在挂失电子社保卡...");
        authApi.getTimestamp(ApiUtils.getTimestampRequestBody(appId))
                .flatMap(new Func1<BaseData2<AppTimestamp>, Observable<BaseData2>>() {
                    @Override
                    public Observable<BaseData2> call(BaseData2<AppTimestamp> appTimestampBaseData) {

                        if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                            return  Observable.error(new Throwable("获取时间戳失败！"));
                        }

                       // The signature is computed over this body object and the app key only. The
                       // appId and timestamp are set beside it in the ReqBody wrapper after
                       // signing.
                       LossCardBody BodyContent = new LossCardBody();
                        BodyContent.setName(name);
                        BodyContent.setPno(pno);
                        BodyContent.setPic(imageBase64);
                       String signatureValue = SignatureUtil.getLossCardSignature(BodyContent,appKey);
                        ReqBody<LossCardBody> reqBody = new ReqBody<LossCardBody>();
                      reqBody.setAppId(appId);
                      reqBody.setReqBody(BodyContent);
                      reqBody.setTimestamp(appTimestampBaseData.respBody.timestamp);
                      reqBody.setSignatureValue(signatureValue);
                      // Gson serializes the whole wrapper, so the field names of ReqBody and
                      // LossCardBody decide the JSON keys that are sent.
                      Gson gson = new Gson();
                      String body = gson.toJson(reqBody);
                       return authApi.realLoss(ApiUtils.getRequestBody(body));


                    }

                }).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, including a failed timestamp, are prefixed with the loss-failure
                        // text and reported as -10.
                        String msg = "  挂失电子社保卡失败:"+getErrorMessage(e);
                        view.onFailed("-10", msg);

                    }

                    @Override
                    public void onNext(BaseData2 baseData2) {
                        // Success here is judged by checkStatus rather than checkData. A rejection
                        // is reported as -11, separate from the -10 used for errors.
                        if (!ApiDataCheck.checkStatus(baseData2)) {

                            view.onFailed("-11", getFailedMessage("挂失电子社保卡失败",baseData2));
                            return;
                        }

                            view.lossCardSuccess();

                        }

                });

    }

}
