/*
 * Requests the user's KMC certificate in two chained calls: a server timestamp for the app id,
 * then a certificate request signed with that timestamp and the app key, with the outcome passed
 * to the attached view. onViewAttach must run first, because it registers the base URL under
 * "BaseUrl_Key" when missing and creates certApi. The view gets getKMCSuccess with the reply
 * content, "-1" when the certificate reply fails ApiDataCheck, or "-6" for errors reaching
 * onError, including a timestamp reply that fails its check.
 */
package com.solraLin.androidsm2.presenter;

import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.CertApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.KMCInfo;
import com.solraLin.androidsm2.interfaces.InitUserDataView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.SignatureUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class InitUserDataPresenter extends BasePresenter<InitUserDataView> {
    /**
     * Created in onViewAttach; getKMCCert dereferences it immediately.
     */
    private CertApi certApi;

    @Override
    protected void onViewAttach() {
        super.onViewAttach();
        if (!ApiFactory.getFactory().checkBaseUrlAdded("BaseUrl_Key")) {
            ApiFactory.getFactory().add("BaseUrl_Key", "http://203.0.113.10:7003/");
        }
        certApi = getApi("BaseUrl_Key", CertApi.class);
    }

    @Override
    public void onStart() {

    }

    public void getKMCCert(String userName, String idNumber, String serviceSN, String deviceId, final String appId, final String appKey) {
        certApi.getTimestamp(appId)
                .flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<KMCInfo>>>() {
                    @Override
                    public Observable<BaseData<KMCInfo>> call(BaseData<AppTimestamp> data) {
                        Observable<BaseData<KMCInfo>> KMCInfoBaseDataObservable;
                        // A failing timestamp check becomes an error, so no certificate request is
                        // sent and onError reports "-6".
                        if (!ApiDataCheck.checkData(data)) {
                            KMCInfoBaseDataObservable = Observable.error(new Throwable("时间戳获取失败"));
                        } else {
                            String timestamp = data.content.timestamp;
                            // The two calls take the same values in different orders: deviceId
                            // comes before serviceSN in getKMCSignature, but serviceSN comes
                            // before deviceId in getUserKMCCert. The returned map is read by the
                            // keys "certSignature" and "signature", and Map.get yields null for an
                            // absent key.
                            Map<String, String> signature = SignatureUtil.getKMCSignature(timestamp,
                                    userName, idNumber, deviceId, serviceSN, appId, appKey);
                            KMCInfoBaseDataObservable = certApi.getUserKMCCert(timestamp, appId, userName,
                                    idNumber, serviceSN, deviceId, signature.get("certSignature"),
                                    signature.get("signature"));
                        }
                        return KMCInfoBaseDataObservable;
                    }
                })
                .compose(new ResponseTransformer<BaseData<KMCInfo>>(bindToLifeCycle()))
                .subscribe(new Subscriber<BaseData<KMCInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onFailed("-6", getErrorMessage(e));
                    }

                    @Override
                    public void onNext(BaseData<KMCInfo> kmcInfoBaseData) {
                        // The reply content is handed to the view only after ApiDataCheck passes.
                        if (ApiDataCheck.checkData(kmcInfoBaseData)) {
                            view.getKMCSuccess(kmcInfoBaseData.content);
                        } else {
                            view.onFailed("-1", getFailedMessage(kmcInfoBaseData));
                        }
                    }
                });
    }
}
