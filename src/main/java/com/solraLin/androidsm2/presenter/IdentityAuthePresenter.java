/*
 * Runs identity authentication as two chained requests: it fetches a server timestamp for the app
 * id, then signs the user's parameters with that timestamp and the app key and submits them,
 * reporting the result to the attached view. onViewAttach must run before identityAuth, because it
 * registers the auth base URL under "AuthUrl_Key" when that key is missing and creates the authApi
 * that both requests use. A reply whose authResult is "Y" leads to identitySuccess. Other replies
 * get an F-code, F0 to F25, taken from the two-character authCode. A reply failing ApiDataCheck
 * gives "-2", and errors reaching onError give "-1".
 */
package com.solraLin.androidsm2.presenter;

import android.text.TextUtils;

import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.AuthApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.IdentityAuth;
import com.solraLin.androidsm2.interfaces.IdentityAutheView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.SignatureUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class IdentityAuthePresenter extends BasePresenter<IdentityAutheView> {
    /**
     * Assigned in onViewAttach and null before it, so identityAuth depends on the view having been
     * attached.
     */
    private AuthApi authApi;

    @Override
    protected void onViewAttach() {
        super.onViewAttach();
        // The URL is added to the shared factory only when the key is absent, so whichever
        // presenter registers "AuthUrl_Key" first sets it; QRCodePresenter uses the same key.
        if (!ApiFactory.getFactory().checkBaseUrlAdded("AuthUrl_Key")) {
            ApiFactory.getFactory().add("AuthUrl_Key", "http://203.0.113.10:7003/");
        }
        authApi = getApi("AuthUrl_Key", AuthApi.class);
    }

    @Override
    public void onStart() {

    }

    public void identityAuth(String ssn, String userName, String idCard, String authLevel, String certBase64,
                             final String appId, final String appKey) {
        // The timestamp request comes first because both the signature and the auth request need
        // it; flatMap starts the auth request only after a timestamp reply is emitted.
        authApi.getTimestamp(appId)
                .flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<IdentityAuth>>>() {
                    @Override
                    public Observable<BaseData<IdentityAuth>> call(BaseData<AppTimestamp> data) {
                        Observable<BaseData<IdentityAuth>> identityAutheObservable;
                        // A timestamp reply that fails ApiDataCheck becomes an error, so the auth
                        // endpoint is never called and the subscriber reports "-1" from onError.
                        if (!ApiDataCheck.checkData(data)) {
                            identityAutheObservable = Observable.error(new Throwable("时间戳获取失败"));
                        } else {
                            String timestamp = data.content.timestamp;
                            // The same timestamp goes into both the signature and the request;
                            // appKey is only an input to the signature and is not one of the
                            // request arguments.
                            String signature = SignatureUtil.getIdentityAuthSignature(timestamp, ssn, appId, userName,
                                    idCard, authLevel, certBase64, appKey);
                            identityAutheObservable = authApi.identityAuth(timestamp, appId, ssn, userName,
                                    idCard, authLevel, certBase64, signature);
                        }
                        return identityAutheObservable;
                    }
                })
                .compose(new ResponseTransformer<BaseData<IdentityAuth>>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData<IdentityAuth>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This covers the failed-timestamp error built above and any other
                        // Throwable passed down the chain; BasePresenter's getErrorMessage
                        // supplies the text.
                        view.onFailed("-1", getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData<IdentityAuth> retData) {
                        // Only a reply that passes ApiDataCheck is inspected further; any other
                        // reply yields "-2" with getFailedMessage text.
                        if (ApiDataCheck.checkData(retData)) {
                            // Only the exact string "Y" counts as success, and calling equals on
                            // the literal means a null authResult simply falls into the failure
                            // branch.
                            if ("Y".equals(retData.content.authResult)) {
                                view.identitySuccess();
                            } else {
                                // first char of the auth code selects the failure class, second refines code '0'
                                String retCode = retData.content.authCode;
                                // The length check makes sure code[1] exists before the '0' branch
                                // reads it; a null, empty or one-character code such as "9" ends
                                // in F0.
                                if (!TextUtils.isEmpty(retCode) && retCode.length() >= 2) {
                                    char[] code = retCode.toCharArray();
                                    // For first characters '1' to '8' and 'Z', the second
                                    // character is ignored and they map to F2 to F10 in order. For
                                    // example, "31" matches the '3' test and gives F4.
                                    if ('1' == code[0]) {
                                        view.onFailed("F2", "身份认证失败:参数错误");
                                    } else if ('2' == code[0]) {
                                        view.onFailed("F3", "身份认证失败:DN无效");
                                    } else if ('3' == code[0]) {
                                        view.onFailed("F4", "身份认证失败:DN未查到");
                                    } else if ('4' == code[0]) {
                                        view.onFailed("F5", "身份认证失败:DN有效，但保留数据无效");
                                    } else if ('5' == code[0]) {
                                        view.onFailed("F6", "身份认证失败:DN有效，但保留数据未查到");
                                    } else if ('6' == code[0]) {
                                        view.onFailed("F7", "身份认证失败:DN有效，但保留数据长度不正确");
                                    } else if ('7' == code[0]) {
                                        view.onFailed("F8", "身份认证失败:系统错误");
                                    } else if ('8' == code[0]) {
                                        view.onFailed("F9", "身份认证失败:未执行");
                                    } else if ('Z' == code[0]) {
                                        view.onFailed("F10", "身份认证失败:认证次数超过最大限度");
                                    } else if ('0' == code[0]) {
                                        if ('1' == code[1] || '4' == code[1]) {
                                            view.onFailed("F11", "身份认证失败:非同一人");
                                        } else if ('2' == code[1] || '5' == code[1]) {
                                            view.onFailed("F12", "身份认证失败:疑似同一人");
                                        } else if ('A' == code[1]) {
                                            view.onFailed("F13", "身份认证失败:数据库操作错误");
                                        } else if ('B' == code[1]) {
                                            view.onFailed("F14", "身份认证失败:人相比对异常");
                                        } else if ('C' == code[1]) {
                                            view.onFailed("F15", "身份认证失败:输入参数错误");
                                        } else if ('D' == code[1]) {
                                            view.onFailed("F16", "身份认证失败:DN未查到");
                                        } else if ('E' == code[1]) {
                                            view.onFailed("F17", "身份认证失败:图像格式不支持");
                                        } else if ('F' == code[1]) {
                                            view.onFailed("F18", "身份认证失败:待比对图像建模失败");
                                        } else if ('G' == code[1]) {
                                            view.onFailed("F19", "身份认证失败:身份证照片模版不存在");
                                        } else if ('H' == code[1]) {
                                            view.onFailed("F20", "身份认证失败:活体检测控件版本过期");
                                        } else if ('I' == code[1]) {
                                            view.onFailed("F21", "身份认证失败:活体检测校验失败");
                                        } else if ('J' == code[1]) {
                                            view.onFailed("F22", "身份认证失败:现场照片小于5K字节");
                                        } else if ('K' == code[1]) {
                                            view.onFailed("F23", "身份认证失败:公安制证照片或人口照片小于5K字节");
                                        } else if ('W' == code[1]) {
                                            view.onFailed("F24", "身份认证失败:系统其它错误");
                                        } else if ('X' == code[1]) {
                                            view.onFailed("F25", "身份认证失败:人像比对未执行");
                                        } else {
                                            view.onFailed("F1", "身份认证失败");
                                        }
                                    } else {
                                        // Any first character not tested above, for example "9X",
                                        // gives the generic F1.
                                        view.onFailed("F1", "身份认证失败");
                                    }
                                } else {
                                    view.onFailed("F0", "身份认证失败：返回错误码不对");
                                }
                            }
                        } else {
                            view.onFailed("-2", getFailedMessage("人脸认证失败", retData));
                        }

                    }
                });
    }
}
