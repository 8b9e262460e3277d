/*
 * Looks up recipients' public keys in one batch for the EncryptFileView. A timestamp is fetched,
 * and SignatureUtil produces two signatures from it. The batch request carries both signatures,
 * and the resulting list goes to batchGetUserKMCPubKeySuccess. This class shares the base-URL key
 * and registration check with DecryptFilePresenter. onViewAttach must come before the request,
 * because certApi is set there.
 */
package com.solraLin.androidsm2.presenter;

import com.solraLin.androidsm2.api.ApiFactory;
import com.solraLin.androidsm2.api.CertApi;
import com.solraLin.androidsm2.api.ResponseTransformer;
import com.solraLin.androidsm2.base.BasePresenter;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.ListData;
import com.solraLin.androidsm2.bean.RecipientsInfo;
import com.solraLin.androidsm2.interfaces.EncryptFileView;
import com.solraLin.androidsm2.util.ApiDataCheck;
import com.solraLin.androidsm2.util.SignatureUtil;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class EncryptFilePresenter extends BasePresenter<EncryptFileView> {

    /**
     * Null until onViewAttach builds it from the registered base URL.
     */
    private CertApi certApi;

    @Override
    public void onStart() {

    }

    @Override
    protected void onViewAttach() {
        super.onViewAttach();

        if (!ApiFactory.getFactory().checkBaseUrlAdded("BaseUrl_Key")) {
            ApiFactory.getFactory().add("BaseUrl_Key", "http://203.0.113.10:7003/");
        }
        certApi  = getApi("BaseUrl_Key",CertApi.class);
    }

    //批量获取公钥
       public void batchGetUserKMCPubKey(final String businessUserIDs,final String idCardNum,final String ssn,final String deviceId,final String appId,final String appKey ){
         certApi.getTimestamp(appId).flatMap(new Func1<BaseData<AppTimestamp>, Observable<BaseData<ListData<RecipientsInfo>>>>() {
             @Override
             public Observable<BaseData<ListData<RecipientsInfo>>> call(BaseData<AppTimestamp> appTimestampBaseData) {
                 if (!ApiDataCheck.checkData(appTimestampBaseData)) {
                     // Returning an error skips the batch call and sends the failure to onError
                     // with code -6.
                     return Observable.error(new Throwable("时间戳获取失败"));
                 }
                 String timestamp = appTimestampBaseData.content.timestamp;
                 // The helper returns a map, and the request reads its "certSignature" and
                 // "signature" entries. If either key is absent, Map.get yields null for that
                 // argument.
                 Map<String,String> params = SignatureUtil.getbatchKMCSignature(timestamp,businessUserIDs,deviceId,ssn,appId,appKey);
                 return certApi.batchGetUserKMCPubKey(timestamp,appId,ssn,deviceId,businessUserIDs,params.get("certSignature"),params.get("signature"));
             }

         }).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new Subscriber<BaseData<ListData<RecipientsInfo>>>() {
             @Override
             public void onCompleted() {

             }

             @Override
             public void onError(Throwable e) {
                 // Errors use -6, the same code DecryptFilePresenter uses for its failures.
                 view.onFailed("-6", getErrorMessage(e));

             }

             @Override
             public void onNext(BaseData<ListData<RecipientsInfo>> listDataBaseData) {
                // The list check matches the ListData payload type. A failing reply is reported as
                // -1, with a message built without the prefix text the other presenters pass.
                if(ApiDataCheck.checkListData(listDataBaseData)){
                       view.batchGetUserKMCPubKeySuccess(listDataBaseData.content);
                 }else   	view.onFailed("-1", getFailedMessage(listDataBaseData));
             }
         });
      }



}
