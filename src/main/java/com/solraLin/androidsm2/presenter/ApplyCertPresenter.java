/*
 * Runs a certificate application's identity steps: face-based identity authentication, SMS code
 * request and check, SSN lookup, electronic social card application, and the
 * certificate-generation callback. Every public method first fetches a server timestamp, then in a
 * flatMap signs and sends the real request, so each call makes two requests in a row. A failed
 * timestamp check becomes Observable.error and reaches the subscriber's onError. Results go back
 * to the attached view as next-step calls or as onFailed with a status code. onViewAttach must run
 * before any public method, because it creates the API clients and the Gson instance these methods
 * use.
 */
package com.solraLin.androidsm2.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.AuthApi;
import com.solraLin.androidsm2.api.CertApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.ApplySocialCardBody;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.BaseData2;
import com.solraLin.androidsm2.bean.CertApplyCallbackBody;
import com.solraLin.androidsm2.bean.IdentityAuth;
import com.solraLin.androidsm2.bean.ReqBody;
import com.solraLin.androidsm2.bean.SSN;
import com.solraLin.androidsm2.bean.SSNBody;
import com.solraLin.androidsm2.bean.VerifyCode;
import com.solraLin.androidsm2.bean.VerifyInfo;
import com.solraLin.androidsm2.interfaces.ApplyCertView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.ApiUtils;
import com.solraLin.androidsm2.util.SPUtils;
import com.solraLin.androidsm2.util.SignatureUtil;
import com.solraLin.androidsm2.util.ToolUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ApplyCertPresenter extends BasePresenter<ApplyCertView>
{
    /**
     * Both API clients stay null until onViewAttach runs, so calling any request method before the
     * view is attached throws a NullPointerException.
     */
    private AuthApi authApi;
    private CertApi certApi;
    private Gson gson;

    /**
     * Registers each base URL key with the shared ApiFactory only when it is absent, then builds
     * the CertApi and AuthApi clients from those keys.
     */
    @Override
    protected void onViewAttach() {
        super.onViewAttach();
        // The check keeps repeated attaches from adding the same key to the factory again.
        if (!ApiFactory.getFactory().checkBaseUrlAdded("BaseUrl_Key")) {
            ApiFactory.getFactory().add("BaseUrl_Key", "http://203.0.113.10:7003/");
        }
        // certApi is created here but none of the methods shown call it; every request goes
        // through authApi.
        certApi = getApi("BaseUrl_Key", CertApi.class);

        if (!ApiFactory.getFactory().checkBaseUrlAdded("AuthUrl_Key")) {
            ApiFactory.getFactory().add("AuthUrl_Key", "http://203.0.113.10:7003/");
        }
        authApi = getApi("AuthUrl_Key", AuthApi.class);
        // Only getSSN, applySocialCard and certApplyCallback use gson, to serialise their ReqBody
        // envelopes.
        gson = new Gson();
    }

    /**
     * Does nothing; all setup happens in onViewAttach.
     */
    @Override
    public void onStart()
    {

    }

    //人脸识别-身份认证
    public void identityAuth(String businessUserID, String appID, final String name, final String idCardNum, final String authLevel, final String imgBase64, final String appKey) {
        // The older-style flow sends fields as separate call arguments and reads the reply from
        // BaseData.content. On a "Y" authResult the view moves on to certificate application;
        // otherwise authCode is mapped to an F-prefixed code.
        authApi.getTimestamp(appID)
                .flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<IdentityAuth>>>() {   //用flatMap链接获取时间戳与身份认证两个请求
                    @Override
                    public Observable<BaseData<IdentityAuth>> call(BaseData<AppTimestamp> appTimestampBaseData) {
                        // A failed timestamp reply short-circuits the chain, and the subscriber
                        // reports it as status "-1".
                        if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                            return Observable.error(new Throwable("时间戳获取失败"));
                        }
                        String timestamp = appTimestampBaseData.content.timestamp;
                        // The signature covers the timestamp and every request field, plus appKey.
                        // appKey is used only for signing and is never sent to identityAuth.
                        String signature = SignatureUtil.getIdentityAuthSignature(timestamp, businessUserID, appID, name, idCardNum, authLevel, imgBase64, appKey);
                        return authApi.identityAuth(timestamp, appID, businessUserID, name, idCardNum, authLevel, imgBase64, signature);
                    }
                })
                .compose(new ResponseTransformer<BaseData<IdentityAuth>>(this.<BaseData<IdentityAuth>>bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData<IdentityAuth>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or timestamp errors land here as "-1". A reply that arrives
                        // but fails its check is reported as "-2" below, so the two cases stay
                        // apart.
                        setErrorCallback("-1", getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData<IdentityAuth> identityAuthBaseData) {
                        if (!ApiDataCheck.checkData(identityAuthBaseData)) {
                            setErrorCallback("-2", getFailedMessage("人脸认证失败", identityAuthBaseData));
                        } else {
                            //身份认证如果通过
                            if ("Y".equals(identityAuthBaseData.content.authResult)) {
                                view.applyCertAsyn();
                            } else {   //如果认证未通过
                                //获取错误详细原因
                                String authCode = identityAuthBaseData.content.authCode;
                                // The check must come first, because the '0' branch reads arr[1].
                                // A one-character code such as "7" ends here as F0 and never
                                // reaches the first-character table.
                                if (TextUtils.isEmpty(authCode) || authCode.length() < 2) {
                                    onFailed("F0", "身份认证失败：返回错误码不对");
                                } else {
                                    char[] arr = authCode.toCharArray();
                                    // The first character picks the failure category. For example,
                                    // "3Q" maps to F4, and any second character is ignored unless
                                    // the first one is '0'.
                                    if ('1' == arr[0]) {
                                        onFailed("F2", "身份认证失败:参数错误");
                                    } else if ('2' == arr[0]) {
                                        onFailed("F3", "身份认证失败:DN无效");
                                    } else if ('3' == arr[0]) {
                                        onFailed("F4", "身份认证失败:DN未查到");
                                    } else if ('4' == arr[0]) {
                                        onFailed("F5", "身份认证失败:DN有效，但保留数据无效");
                                    } else if ('5' == arr[0]) {
                                        onFailed("F6", "身份认证失败:DN有效，但保留数据未查到");
                                    } else if ('6' == arr[0]) {
                                        onFailed("F7", "身份认证失败:DN有效，但保留数据长度不正确");
                                    } else if ('7' == arr[0]) {
                                        onFailed("F8", "身份认证失败:系统错误");
                                    } else if ('8' == arr[0]) {
                                        onFailed("F9", "身份认证失败:未执行");
                                    } else if ('Z' == arr[0]) {
                                        onFailed("F10", "身份认证失败:认证次数超过最大限度");
                                    } else if ('0' == arr[0]) {
                                        // When the first character is '0', the second character
                                        // picks the detail. For example, "0B" maps to F14, and
                                        // both "01" and "04" map to F11.
                                        if ('1' == arr[1] || '4' == arr[1]) {
                                            onFailed("F11", "身份认证失败:非同一人");
                                        } else if ('2' == arr[1] || '5' == arr[1]) {
                                            onFailed("F12", "身份认证失败:疑似同一人");
                                        } else if ('A' == arr[1]) {
                                            onFailed("F13", "身份认证失败:数据库操作错误");
                                        } else if ('B' == arr[1]) {
                                            onFailed("F14", "身份认证失败:人相比对异常");
                                        } else if ('C' == arr[1]) {
                                            onFailed("F15", "身份认证失败:输入参数错误");
                                        } else if ('D' == arr[1]) {
                                            onFailed("F16", "身份认证失败:DN未查到");
                                        } else if ('E' == arr[1]) {
                                            onFailed("F17", "身份认证失败:图像格式不支持");
                                        } else if ('F' == arr[1]) {
                                            onFailed("F18", "身份认证失败:待比对图像建模失败");
                                        } else if ('G' == arr[1]) {
                                            onFailed("F19", "身份认证失败:身份证照片模版不存在");
                                        } else if ('H' == arr[1]) {
                                            onFailed("F20", "身份认证失败:活体检测控件版本过期");
                                        } else if ('I' == arr[1]) {
                                            onFailed("F21", "身份认证失败:活体检测校验失败");
                                        } else if ('J' == arr[1]) {
                                            onFailed("F22", "身份认证失败:现场照片小于5K字节");
                                        } else if ('K' == arr[1]) {
                                            onFailed("F23", "身份认证失败:公安制证照片或人口照片小于5K字节");
                                        } else if ('W' == arr[1]) {
                                            onFailed("F24", "身份认证失败:系统其它错误");
                                        } else if ('X' == arr[1]) {
                                            onFailed("F25", "身份认证失败:人像比对未执行");
                                        } else {
                                            onFailed("F1", "身份认证失败");
                                        }
                                    } else {
                                        // A first character outside the table, such as '9', also
                                        // falls back to F1.
                                        onFailed("F1", "身份认证失败");
                                    }
                                }
                            }


                        }
                    }
                });
    }

    /**
     * Used for the F-prefixed authentication codes. setErrorCallback forwards the numeric and
     * server status codes to the same view.onFailed.
     */
    private void onFailed(String authCode, String msg) {
        view.onFailed(authCode, msg);
    }

    //获取短信验证码
    public void getVerifyCode(final String name, final String idCardNum, final String verifyType, String appID, final String appKey) {
        // Fetches a timestamp, signs the name, ID number and verify type, and requests an SMS
        // code. On success it stores the returned token and closes the screen.
        authApi.getTimestamp(appID)
                .flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<VerifyCode>>>() {
                    @Override
                    public Observable<BaseData<VerifyCode>> call(BaseData<AppTimestamp> appTimestampBaseData) {
                        if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                            return Observable.error(new Throwable("时间戳获取失败"));
                        }
                        String timestamp = appTimestampBaseData.content.timestamp;
                        // appKey is part of the signature only and is not passed to getVerifyCode.
                        String signature = SignatureUtil.getVerifyCodeSignature(timestamp, appID, name, idCardNum, verifyType, appKey);
                        return authApi.getVerifyCode(timestamp, appID, name, idCardNum, verifyType, signature);
                    }
                })
                .compose(new ResponseTransformer<BaseData<VerifyCode>>(this.<BaseData<VerifyCode>>bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData<VerifyCode>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both this method and verifyUserInfo report transport and timestamp
                        // errors as "-6".
                        setErrorCallback("-6", getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData<VerifyCode> verifyCodeBaseData) {
                        // The token is written through SPUtils under the key "token" before the
                        // activity finishes, so it is kept after this screen closes.
                        if (ApiDataCheck.checkData(verifyCodeBaseData)) {
                            String token = verifyCodeBaseData.content.token;
                            SPUtils.putValue(getContext(), "token", token);
                            view.finishActivity();

                        } else {
                            setErrorCallback("-4", getFailedMessage("身份验证失败", verifyCodeBaseData));
                        }
                    }
                });
    }

    //短信认证
    public void verifyUserInfo(final String idCardNum, final String name, final String code, final String verifyType, final String token, String appID, final String appKey) {
        // Fetches a timestamp, then submits the SMS code together with the token for checking. A
        // pass hands control to the view's certificate application, the same way a passed
        // identityAuth does.
        authApi.getTimestamp(appID)
                .flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<VerifyInfo>>>() {
                    @Override
                    public Observable<BaseData<VerifyInfo>> call(BaseData<AppTimestamp> appTimestampBaseData) {
                        if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                            return Observable.error(new Throwable("时间戳获取失败"));
                        }
                        String timestamp = appTimestampBaseData.content.timestamp;
                        // The signature takes code and token in a different order from the request
                        // call below. Each call must keep its own order, because the signature is
                        // computed over the fields as passed.
                        String signature = SignatureUtil.getVerifyInfoSignature(timestamp, appID, name, idCardNum, verifyType, appKey, code, token);
                        return authApi.verifyUserInfo(timestamp, appID, name, idCardNum, token, code, verifyType, signature);
                    }
                })
                .compose(new ResponseTransformer<BaseData<VerifyInfo>>(this.<BaseData<VerifyInfo>>bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData<VerifyInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setErrorCallback("-6", getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData<VerifyInfo> verifyInfoBaseData) {
                        // The reply must pass checkData and also carry verifyResult "Y". A valid
                        // reply with any other result is treated the same as a malformed one, as
                        // "-4".
                        if (ApiDataCheck.checkData(verifyInfoBaseData) && "Y".equals(verifyInfoBaseData.content.verifyResult)) {  //验证通过
                            view.applyCertAsyn();
                        } else {
                            setErrorCallback("-4", getFailedMessage("身份验证失败", verifyInfoBaseData));
                        }
                    }
                });
    }


    //根据身份证信息获取SSN
    public void getSSN(String appId, String appKey, final String name, final String pno, final String businessUserID, final boolean faceVerify) {
        // The newer-style flow: the timestamp request takes a body built by ApiUtils, and the
        // replies are BaseData2, read from respBody rather than content.
        authApi.getTimestamp(ApiUtils.getTimestampRequestBody(appId))
                .flatMap(new Func1<BaseData2<AppTimestamp>, Observable<BaseData2<SSN>>>() {
                    @Override
                    public Observable<BaseData2<SSN>> call(BaseData2<AppTimestamp> appTimestampBaseData) {
                        Observable<BaseData2<SSN>> observable;
                        // A failed timestamp turns into an error observable, which the subscriber
                        // reports as "-12".
                        if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                            observable = Observable.error(new Throwable("获取时间戳失败！"));
                        } else {
                            //获取SSN内容请求体
                            SSNBody appCert = new SSNBody();

                            appCert.setName(name);
                            appCert.setPno(pno);
                            //从获取时间戳中取出数据
                            String timestamp = appTimestampBaseData.respBody.timestamp;
                            //签名数据
                            String signature = SignatureUtil.getCardSSNSignature(appCert, appKey);

                            //真正的请求对象
                            ReqBody<SSNBody> body = new ReqBody<>();
                            //开始赋值
                            body.setAppId(appId);
                            body.setReqBody(appCert);
                            body.setTimestamp(timestamp);
                            body.setSignatureValue(signature);
                            //转换请求数据为json
                            String json = gson.toJson(body);
                            // The whole envelope, with appId, the inner body, timestamp and
                            // signature, is serialised to JSON and sent as the request body.
                            observable = authApi.getSSN(ApiUtils.getRequestBody(json));
                        }
                        return observable;
                    }
                })
                .compose(new ResponseTransformer<BaseData2<SSN>>(this.<BaseData2<SSN>>bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2<SSN>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        setErrorCallback("-12", "获取SSN失败:" + getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData2<SSN> BaseData2SSN) {
                        // The final reply is judged by checkStatus, whereas the timestamp reply
                        // above used checkData.
                        if (!ApiDataCheck.checkStatus(BaseData2SSN)) {
                            setErrorCallback("-13", getFailedMessage("获取SSN失败", BaseData2SSN));
                        } else {
                            //设置SSN
                            String ssn = BaseData2SSN.respBody.ssn;
                            // The SSN is handed to the view before branching, so it is set
                            // whichever next step runs.
                            view.setSSN(ssn);
                            // faceVerify chooses the path. true starts liveness detection in the
                            // view, and false goes straight to certificate application.
                            if (faceVerify){// 先做人脸识别
                                view.startLiveDect();
                            }else {// 不做人脸识别
                                view.applyCertAsyn();
                            }
                        }
                    }
                });
    }

    //申请电子社保卡
    public void applySocialCard(String appId, String appKey, String name, String pno, String signData, String userId) {
        // Uses the same timestamp-then-signed-envelope pattern as getSSN, carrying name, ID
        // number, sign data and user id. Success is reported through view.applySocialCardsuccess.
        authApi.getTimestamp(ApiUtils.getTimestampRequestBody(appId))
                .flatMap(new Func1<BaseData2<AppTimestamp>, Observable<BaseData2>>() {
                    @Override
                    public Observable<BaseData2> call(BaseData2<AppTimestamp> appTimestampBaseData) {
                        Observable<BaseData2> observable;
                        if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                            observable = Observable.error(new Throwable("获取时间戳失败！"));
                        } else {
                            //申请电子社保卡内容请求体
                            ApplySocialCardBody applyScoialCardBody = new ApplySocialCardBody();
                            applyScoialCardBody.setName(name);
                            applyScoialCardBody.setPno(pno);
                            applyScoialCardBody.setSignData(signData);
                            applyScoialCardBody.setUserId(userId);

                            //从获取时间戳中取出数据
                            String timestamp = appTimestampBaseData.respBody.timestamp;
                            //签名数据
                            String signature = SignatureUtil.getapplySocialCardSignature(applyScoialCardBody, appKey);

                            //真正的请求对象
                            ReqBody<ApplySocialCardBody> body = new ReqBody<>();
                            //开始赋值
                            body.setAppId(appId);
                            body.setReqBody(applyScoialCardBody);
                            body.setTimestamp(timestamp);
                            body.setSignatureValue(signature);
                            //转换请求数据为json
                            String json = gson.toJson(body);
                            observable = authApi.applySocialCard(ApiUtils.getRequestBody(json));
                        }
                        return observable;
                    }
                })
                .compose(new ResponseTransformer<BaseData2>(this.<BaseData2>bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        setErrorCallback("-10", "  申请电子社保卡:" + getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData2 BaseData2) {
                        // On a failed status, the server's own resultCode is passed to the view
                        // when a reply object exists. A null reply is reported as "-11" instead.
                        if (!ApiDataCheck.checkStatus(BaseData2)) {
                            if (BaseData2 != null) {
                                setErrorCallback(BaseData2.resultCode, getFailedMessage("申请电子社保卡失败", BaseData2));
                            } else {
                                setErrorCallback("-11", getFailedMessage("申请电子社保卡失败", BaseData2));
                            }
                        } else {
                            view.applySocialCardsuccess();
                        }
                    }
                });
    }


    //证书生成回调函数
    public void certApplyCallback(String appId, String appKey, String pno, String seqCode, String userId) {
        // Reports certificate generation back to the server, using the same envelope pattern. The
        // device IMEI, read at call time, is added to the callback body.
        authApi.getTimestamp(ApiUtils.getTimestampRequestBody(appId))
                .flatMap(new Func1<BaseData2<AppTimestamp>, Observable<BaseData2>>() {
                    @Override
                    public Observable<BaseData2> call(BaseData2<AppTimestamp> appTimestampBaseData) {
                        Observable<BaseData2> observable;
                        if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                            observable = Observable.error(new Throwable("获取时间戳失败！"));
                        } else {
                            //申请证书回调内容
                            CertApplyCallbackBody certApplyCallback = new CertApplyCallbackBody();

                            certApplyCallback.setPno(pno);
                            // The IMEI is read from the current context inside the flatMap, so it
                            // is part of the signed body as well as the request.
                            certApplyCallback.setImei(ToolUtils.getDeviceIMEI(getContext()));
                            certApplyCallback.setSeqCode(seqCode);
                            certApplyCallback.setUserId(userId);

                            //从获取时间戳中取出数据
                            String timestamp = appTimestampBaseData.respBody.timestamp;
                            //签名数据
                            String signature = SignatureUtil.getCertApplyCallbackSignature(certApplyCallback, appKey);

                            //真正的请求对象
                            ReqBody<CertApplyCallbackBody> body = new ReqBody<>();
                            //开始赋值
                            body.setAppId(appId);
                            body.setReqBody(certApplyCallback);
                            body.setTimestamp(timestamp);
                            body.setSignatureValue(signature);
                            //转换请求数据为json
                            String json = gson.toJson(body);
                            observable = authApi.certApplyCallback(ApiUtils.getRequestBody(json));
                        }
                        return observable;
                    }
                })
                .compose(new ResponseTransformer<BaseData2>(this.<BaseData2>bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData2>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and timestamp failures for the callback use "-14". A reply
                        // that arrives but fails checkStatus uses "-15".
                        setErrorCallback("-14", "  申请电子社保卡:" + getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData2 BaseData2) {
                        if (!ApiDataCheck.checkStatus(BaseData2)) {
                            setErrorCallback("-15", getFailedMessage("申请电子社保卡失败", BaseData2));
                        } else {
                            // Called only when the callback reply passes checkStatus.
                            view.certApplyCallbackSuccess();
                        }
                    }
                });
    }


    /**
     * Shared failure sink for the negative status codes and server result codes. It goes to the
     * same view.onFailed as the F-codes from onFailed.
     */
    private void setErrorCallback(String status, String msg) {
        view.onFailed(status, msg);
    }
}
