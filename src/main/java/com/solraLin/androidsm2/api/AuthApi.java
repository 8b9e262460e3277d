/*
 * Declares the authentication service calls for Retrofit. Each call returns a cold Observable, so
 * the request is sent only when something subscribes. Relative paths resolve against the base URL
 * of the Retrofit that creates the interface. The v1 calls send form fields that each include a
 * timestamp and a signature, and the v1 getTimestamp can supply such a timestamp. The v2 calls
 * post a prepared JSON RequestBody, such as the ones ApiUtils builds. The token field of a
 * VerifyCode answer has a matching token parameter in verifyUserInfo.
 */
package com.solraLin.androidsm2.api;

import com.solraLin.androidsm2.bean.AppTimestamp;
import com.solraLin.androidsm2.bean.BaseData;
import com.solraLin.androidsm2.bean.BaseData2;
import com.solraLin.androidsm2.bean.CodeResult;
import com.solraLin.androidsm2.bean.IdentityAuth;
import com.solraLin.androidsm2.bean.SSN;
import com.solraLin.androidsm2.bean.SignResultVo;
import com.solraLin.androidsm2.bean.VerifyCode;
import com.solraLin.androidsm2.bean.VerifyInfo;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 认证服务接口: sauth/v1 takes form fields and answers BaseData, sauth/v2 takes a json ReqBody and
 * answers BaseData2.
 */
public interface AuthApi {

    /**
     * The appId goes as a query parameter on a GET with no body, unlike the v2 overload below.
     */
    @GET("sauth/v1/getTimestamp")
    Observable<BaseData<AppTimestamp>> getTimestamp(@Query("appId") String appId);

    /**
     * FormUrlEncoded is required here, because Retrofit rejects Field parameters on a request that
     * is not form-encoded.
     */
    @FormUrlEncoded
    @POST("sauth/v1/identityAuth")
    Observable<BaseData<IdentityAuth>> identityAuth(@Field("timestamp") String timestamp, @Field("appId") String appId,
                                                    @Field("businessUserID") String businessUserID, @Field("name") String name,
                                                    @Field("pno") String pno, @Field("authLevel") String authLevel,
                                                    @Field("pic") String pic, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("sauth/v1/getVerifyCode")
    Observable<BaseData<VerifyCode>> getVerifyCode(@Field("timestamp") String timestamp, @Field("appId") String appId,
                                                   @Field("name") String name, @Field("pno") String pno,
                                                   @Field("verifyType") String verifyType, @Field("signature") String signature);

    @FormUrlEncoded
    @POST("sauth/v1/verifyUserInfo")
    Observable<BaseData<VerifyInfo>> verifyUserInfo(@Field("timestamp") String timestamp, @Field("appId") String appId,
                                                    @Field("name") String name, @Field("pno") String pno,
                                                    @Field("token") String token, @Field("code") String code,
                                                    @Field("verifyType") String verifyType, @Field("signature") String signature);

    /**
     * Has the same Java name as the v1 call; the parameter type picks the overload, and this one
     * posts a body and answers with BaseData2.
     */
    @POST("sauth/v2/getTimestamp")
    Observable<BaseData2<AppTimestamp>> getTimestamp(@Body RequestBody body);

    @POST("sauth/v2/getSSN")
    Observable<BaseData2<SSN>> getSSN(@Body RequestBody body);

    /**
     * Raw BaseData2 with no type argument, so the payload is not mapped to a specific bean and
     * only the envelope fields are typed.
     */
    @POST("sauth/v2/applySocialCard")
    Observable<BaseData2> applySocialCard(@Body RequestBody body);

    @POST("sauth/v2/certApplyCallback")
    Observable<BaseData2> certApplyCallback(@Body RequestBody body);

    @POST("sauth/v2/realLoss")
    Observable<BaseData2> realLoss(@Body RequestBody body);

    @POST("sauth/v2/getRandomNum")
    Observable<BaseData2<CodeResult>> getRandomNum(@Body RequestBody body);

    @POST("sauth/v2/getQRCode")
    Observable<BaseData2<CodeResult>> getQRCode(@Body RequestBody body);

    @POST("sauth/v2/sign")
    Observable<BaseData2<SignResultVo>> sign(@Body RequestBody body);
}
