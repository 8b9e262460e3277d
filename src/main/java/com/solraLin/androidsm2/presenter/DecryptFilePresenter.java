/*
 * Fetches a per-user AGCert for the DecryptFileView. getSignCert first requests a timestamp. It
 * then signs the name, ID card number, device id, ssn and app id with that timestamp and the app
 * key, and requests the certificate. The payload goes to getAgCertSuccess, or a code goes to
 * onFailed. onViewAttach must run first, because it registers the base URL and builds the certApi
 * the chain uses.
 */
package com.solraLin.androidsm2.presenter;

import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.CertApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AGCert;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.interfaces.DecryptFileView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.SignatureUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class DecryptFilePresenter extends BasePresenter<DecryptFileView> {
    private CertApi certApi;

    @Override
    public void onStart() {

    }

    @Override
    protected void onViewAttach() {
        super.onViewAttach();

        // EncryptFilePresenter uses the same key, and checking before adding means the URL is
        // registered once, whichever of the two attaches first.
        if (!ApiFactory.getFactory().checkBaseUrlAdded("BaseUrl_Key")) {
            ApiFactory.getFactory().add("BaseUrl_Key", "http://203.0.113.10:7003/");
        }


        certApi  = getApi("BaseUrl_Key",CertApi.class);



    }

    //获取个人专属证书
     public void getSignCert(final String name,final String idCardNum,final String ssn,final String deviceId,final String appId,final String appKey ){

         // flatMap chains the two calls, so the certificate request is sent only after a valid
         // timestamp arrives. Failures from either call reach the same subscriber.
         certApi.getTimestamp(appId).flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<AGCert>>>() {
             @Override
             public Observable<BaseData<AGCert>> call(BaseData<AppTimestamp> appTimestampBaseData) {
                 if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                     // Returning an error skips the certificate call and routes the failure to
                     // onError.
                     return Observable.error(new Throwable("时间戳获取失败"));
                 }
                 String timestamp = appTimestampBaseData.content.timestamp;
                 String signData = SignatureUtil.getUserAgCertSignature(timestamp, name, idCardNum, deviceId, ssn, appId, appKey);
                 return certApi.getUserAgCert(timestamp, appId, name, idCardNum, ssn, deviceId, signData);

             }

         }).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new Subscriber<BaseData<AGCert>>() {
             @Override
             public void onCompleted() {

             }

             @Override
             public void onError(Throwable e) {
                 // Errors, including the timestamp failure, use code -6. A reply that fails the
                 // data check is reported as -1 below.
                 view.onFailed("-6", getErrorMessage(e));

             }

             @Override
             public void onNext(BaseData<AGCert> agCertBaseData) {
                 if(ApiDataCheck.checkData(agCertBaseData)){
                        view.getAgCertSuccess(agCertBaseData.content);
                 }else   	view.onFailed("-1", getFailedMessage("获取AgCert失败",agCertBaseData));

             }
         });



     }


}
