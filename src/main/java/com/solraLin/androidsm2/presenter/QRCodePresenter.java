/*
 * Drives a QR-code flow against the auth service: getRandom obtains a random number, and getQRCode
 * submits a random number with its signature to receive QR-code data. Each of these steps first
 * fetches a server timestamp. Requests here are JSON bodies: a ReqBody holding the app id,
 * timestamp and signature is serialized by the shared Gson and wrapped by ApiUtils. Replies use
 * BaseData2 with respBody and resultMsg. onViewAttach must run before either call, because it
 * creates authApi and gson. Results reach QRCodeView through success callbacks or onFailed codes:
 * "-1"/"-2" for the random number and "-5"/"-6" for the QR code.
 */
package com.solraLin.androidsm2.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.AuthApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData2;
import com.solraLin.androidsm2.bean.CodeResult;
import com.solraLin.androidsm2.bean.RandomBody;
import com.solraLin.androidsm2.bean.ReqBody;
import com.solraLin.androidsm2.interfaces.QRCodeView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.ApiUtils;
import com.solraLin.androidsm2.util.SignatureUtil;
import com.solraLin.androidsm2.util.ToolUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class QRCodePresenter extends BasePresenter<QRCodeView> {
    private AuthApi authApi;
    /**
     * A single Gson instance, created in onViewAttach, serializes every request body in this
     * class.
     */
    private Gson gson;

    @Override
    protected void onViewAttach() {
        super.onViewAttach();
        if (!ApiFactory.getFactory().checkBaseUrlAdded("AuthUrl_Key")) {
            ApiFactory.getFactory().add("AuthUrl_Key", "http://203.0.113.10:7003/");
        }
        authApi = getApi("AuthUrl_Key", AuthApi.class);
        gson = new Gson();
    }

    @Override
    public void onStart() {

    }

    public void getRandom(final String idCardNum, final String appId, String appKey) {
        // Here the timestamp request takes a body built by ApiUtils from the app id, whereas
        // IdentityAuthePresenter passes the app id to getTimestamp directly.
        authApi.getTimestamp(ApiUtils.getTimestampRequestBody(appId))
                .flatMap(new Func1<BaseData2<AppTimestamp>, Observable<BaseData2<CodeResult>>>() {
                    @Override
                    public Observable<BaseData2<CodeResult>> call(BaseData2<AppTimestamp> data) {
                        Observable<BaseData2<CodeResult>> randomObservable;
                        if (!ApiDataCheck.checkData(data)) {
                            randomObservable = Observable.error(new Throwable("获取时间戳失败！"));
                        } else {
                            // BaseData2 carries its payload in respBody, where BaseData uses
                            // content.
                            String timestamp = data.respBody.timestamp;
                            // The raw ReqBody carries only the app id and timestamp; no inner
                            // request body is set for this call.
                            ReqBody body = new ReqBody();
                            body.setAppId(appId);
                            body.setTimestamp(timestamp);
                            body.setSignatureValue(null);
                            String reqBody = gson.toJson(body);
                            randomObservable = authApi.getRandomNum(ApiUtils.getRequestBody(reqBody));
                        }
                        return randomObservable;
                    }
                })
                .compose(new ResponseTransformer<BaseData2<CodeResult>>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2<CodeResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Throwable's own message is shown as-is, without the getErrorMessage
                        // used in the other presenters; for a failed timestamp check, that is the
                        // text built above.
                        view.onFailed("-1", e.getMessage());
                    }

                    @Override
                    public void onNext(BaseData2<CodeResult> retData) {
                        if (ApiDataCheck.checkData(retData) ) {
                            view.onGetRandomNumSuccess(retData.respBody.getRandomNum());
                        } else {
                            // retData is checked for null before resultMsg is read, so a null
                            // reply gets the fixed fallback text.
                            view.onFailed("-2", retData == null ? "获取随机数失败" : retData.resultMsg);
                        }

                    }
                });

    }

    public void getQRCode(final String randomNum, final String randomNumSign, final String idCard,
                          final String userId, final String appId, final String appKey) {
        authApi.getTimestamp(ApiUtils.getTimestampRequestBody(appId))
                .flatMap(new Func1<BaseData2<AppTimestamp>, Observable<BaseData2<CodeResult>>>() {
                    @Override
                    public Observable<BaseData2<CodeResult>> call(BaseData2<AppTimestamp> data) {
                        Observable<BaseData2<CodeResult>> qrCodeData;
                        if (!ApiDataCheck.checkData(data)) {
                            qrCodeData = Observable.error(new Throwable("获取时间戳失败！"));
                        } else {
                            String timestamp = data.respBody.timestamp;
                            RandomBody randomBody = new RandomBody();
                            randomBody.setRandomNum(randomNum);
                            randomBody.setRandomNumSign(randomNumSign);
                            randomBody.setUserId(userId);
                            // The device IMEI is read from the presenter's context when the
                            // request is built and is sent along with the random number, its
                            // signature, the user id and the id card (stored as pno).
                            randomBody.setImei(ToolUtils.getDeviceIMEI(getContext()));
                            randomBody.setPno(idCard);
                            // The signature is computed from the inner RandomBody and appKey after
                            // all five fields are filled; appId and timestamp sit only in the
                            // outer ReqBody and are not signature inputs.
                            String signature = SignatureUtil.getgetQRCodeSignature(randomBody, appKey);
                            ReqBody<RandomBody> body = new ReqBody();
                            body.setAppId(appId);
                            body.setReqBody(randomBody);
                            body.setTimestamp(timestamp);
                            body.setSignatureValue(signature);
                            String reqBody = gson.toJson(body);
                            qrCodeData = authApi.getQRCode(ApiUtils.getRequestBody(reqBody));
                        }
                        return qrCodeData;
                    }
                })
                .compose(new ResponseTransformer<BaseData2<CodeResult>>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2<CodeResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onFailed("-5", e.getMessage());
                    }

                    @Override
                    public void onNext(BaseData2<CodeResult> retData) {
                        if (ApiDataCheck.checkData(retData)) {
                            // All three values default to an empty string, so a missing or empty
                            // qrcode, sign or cert reaches the view as "" rather than null; only
                            // non-empty values go through formatBase64.
                            String code, sign, cert;
                            code = sign = cert = "";
                            if (!TextUtils.isEmpty(retData.respBody.getQrcode())) {
                                code = ToolUtils.formatBase64(retData.respBody.getQrcode());
                            }

                            if (!TextUtils.isEmpty(retData.respBody.getQrcodeSign())) {
                                sign = ToolUtils.formatBase64(retData.respBody.getQrcodeSign());
                            }

                            if (!TextUtils.isEmpty(retData.respBody.getSignCert())) {
                                cert = ToolUtils.formatBase64(retData.respBody.getSignCert());
                            }

                            view.onGetCodeDataSuccess(code, sign, cert);

                        } else {
                            // A reply failing ApiDataCheck gives "-6", while errors reaching
                            // onError, including a failed timestamp check, give "-5".
                            view.onFailed("-6", retData == null ? "获取二维码数据失败" : retData.resultMsg);
                        }

                    }
                });
    }
}
