/*
 * Declares the certificate service calls for Retrofit as cold Observables. Its getTimestamp uses
 * the same sauth/v1 path as AuthApi, so a certificate call can get its timestamp through this
 * interface alone. The scert calls are form-encoded, and each pairs a timestamp and a signature
 * with identity and device fields.
 */
package com.solraLin.androidsm2.api;

import com.solraLin.androidsm2.bean.AGCert;
import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.KMCInfo;
import com.solraLin.androidsm2.bean.ListData;
import com.solraLin.androidsm2.bean.RecipientsInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 证书服务接口
 */
public interface CertApi {

    @GET("sauth/v1/getTimestamp")
    Observable<BaseData<AppTimestamp>> getTimestamp(@Query("appId") String appId);

    @FormUrlEncoded
    @POST("scert/v1/getUserKMCCert")
    Observable<BaseData<KMCInfo>> getUserKMCCert(@Field("timestamp") String timestamp, @Field("appId") String appId,
                                                 @Field("name") String name, @Field("pno") String pno,
                                                 @Field("ssn") String ssn, @Field("deviceId") String deviceId,
                                                 @Field("certSignature") String certSignature, @Field("signature") String signature);

    /**
     * businessUserIDs is sent as a single form field, so several IDs travel inside one string. The
     * reply wraps a list of RecipientsInfo in ListData.
     */
    @FormUrlEncoded
    @POST("scert/v1/batchGetUserKMCPubKey")
    Observable<BaseData<ListData<RecipientsInfo>>> batchGetUserKMCPubKey(@Field("timestamp") String timestamp, @Field("appId") String appId,
                                                                         @Field("ssn") String ssn, @Field("deviceId") String deviceId,
                                                                         @Field("businessUserIDs") String businessUserIDs,
                                                                         @Field("certSignature") String certSignature,
                                                                         @Field("signature") String signature);

    /**
     * Unlike the other two scert calls, this one sends no certSignature.
     */
    @FormUrlEncoded
    @POST("scert/v1/getUserAgCert")
    Observable<BaseData<AGCert>> getUserAgCert(@Field("timestamp") String timestamp, @Field("appId") String appId,
                                               @Field("name") String name, @Field("pno") String pno,
                                               @Field("ssn") String ssn, @Field("deviceId") String deviceId,
                                               @Field("signature") String signature);
}
