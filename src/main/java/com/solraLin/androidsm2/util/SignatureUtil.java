/*
 * Builds request signatures by putting request fields into a string map and passing that map, with
 * the app key as a separate argument, to ParameterUtil.getSignData. Most methods return only the
 * signature string; the two KMC methods return the whole map with certSignature and signature
 * added. Methods that take a body object add a field only when checkNull reports it non-empty,
 * while the others add every field as given. The map and the key are the only inputs to
 * getSignData, so any change to a key name or value changes what is signed.
 */
package com.solraLin.androidsm2.util;

import android.text.TextUtils;

import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;
import com.solraLin.androidsm2.bean.ApplySocialCardBody;
import com.solraLin.androidsm2.bean.CertApplyCallbackBody;
import com.solraLin.androidsm2.bean.LossCardBody;
import com.solraLin.androidsm2.bean.RandomBody;
import com.solraLin.androidsm2.bean.SSNBody;
import com.solraLin.androidsm2.bean.Sm2SignBody;
import com.solraLin.androidsm2.bean.VerifyCodeBody;

import java.util.HashMap;
import java.util.Map;

public class SignatureUtil {

    /**
     * 获取签名
     *
     * @param AppID    appid
     * @param AppKey   appKey
     * @param deviceId deviceId
     * @param user     用户对象
     * @return signature
     */
    public static String getSSNSignature(User user, String businessUserID, String AppID, String AppKey, String deviceId, String timeStamp) {
        // Signs the user's name, ID type and ID number with the timestamp, appId, businessUserID
        // and deviceId. user must be non-null because its getters are called directly. The
        // remaining keys are still put in the map, each with an empty value, so they remain part
        // of the map passed for signing.
        HashMap<String, String> signParam = new HashMap<>();
        signParam.put("timestamp", timeStamp);
        signParam.put("appId", AppID);
        signParam.put("businessUserID", businessUserID);
        signParam.put("algorithm", "");
        signParam.put("certType", "");
        signParam.put("month", "");
        signParam.put("publicKey", "");
        signParam.put("commonName", user.getUserName());
        signParam.put("idType", user.getCardType());
        signParam.put("idNo", user.getCardNum());
        signParam.put("deviceId", deviceId);
        signParam.put("gender", "");
        signParam.put("phone", "");
        signParam.put("email", "");
        signParam.put("postCode", "");
        signParam.put("organization", "");
        signParam.put("department", "");
        signParam.put("province", "");
        signParam.put("city", "");
        signParam.put("address", "");
        signParam.put("countryName", "");
        signParam.put("extend1", "");
        signParam.put("extend2", "");
        signParam.put("extend3", "");
        signParam.put("extend4", "");
        signParam.put("extend5", "");
        String signature = ParameterUtil.getSignData(signParam, AppKey);
        signParam.put("signature", signature);
        // Only the signature string is returned, not the map.
        return signature;
    }


    public static String getIdentityAuthSignature(String timeStamp, String businessUserID,
                                                 String appID, String name, String idCardNum, String authLevel, String imgBase64, String appKey) {
        // Signs seven fields, with the ID number under pno and the Base64 image under pic. No
        // field is skipped when empty, unlike the body-based methods further down.
        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("businessUserID", businessUserID);
        signMap.put("appId", appID);
        signMap.put("name", name);
        signMap.put("pno", idCardNum);
        signMap.put("authLevel", authLevel);
        signMap.put("pic", imgBase64);
        signMap.put("timestamp", timeStamp);
        String signature = ParameterUtil.getSignData(signMap, appKey);
        signMap.put("signature", signature);
        return signature;
    }

    public static String getVerifyCodeSignature(String timeStamp, String appID, String name, String idCardNum, String verifyType, String appKey) {
        // Same pattern for a verification-code request: five fields, with the ID number under pno.
        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("appId", appID);
        signMap.put("name", name);
        signMap.put("pno", idCardNum);
        signMap.put("verifyType", verifyType);
        signMap.put("timestamp", timeStamp);
        String signature = ParameterUtil.getSignData(signMap, appKey);
        signMap.put("signature", signature);
        return signature;
    }

    public static String getVerifyInfoSignature(String timeStamp, String appID, String name, String idCardNum, String verifyType, String appKey, String code, String token) {
        // Adds code and token to the five fields of getVerifyCodeSignature, seven fields in all.
        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("appId", appID);
        signMap.put("name", name);
        signMap.put("pno", idCardNum);
        signMap.put("code", code);
        signMap.put("verifyType", verifyType);
        signMap.put("token", token);
        signMap.put("timestamp", timeStamp);
        String signature = ParameterUtil.getSignData(signMap, appKey);
        signMap.put("signature", signature);
        return signature;
    }

    /**
     * 获取KMC签名和证书
     *
     * @param name     名字
     * @param idCard   身份证号码
     * @param deviceId deviceId
     * @param appKey   appKey
     * @param ssn      唯一标识
     */
    public static Map<String, String> getKMCSignature(String timeStamp, String name, String idCard, String deviceId, String ssn, String appID, String appKey) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appID);
        params.put("name", name);
        params.put("pno", idCard);
        params.put("ssn", ssn);
        params.put("deviceId", deviceId);
        params.put("timestamp", timeStamp);
        // Order matters here: getSignData2 reads the six fields already in the map, without the
        // app key, before its result is stored as certSignature. The getSignData call that follows
        // therefore also covers certSignature.
        params.put("certSignature", ParameterUtil.getSignData2(params));
        String signature = ParameterUtil.getSignData(params, appKey);
        params.put("signature", signature);
        // The logged and returned map holds the six input fields plus both signatures.
        LogUtils.d("SignatureUtil", "params--->" + params.toString());
        return params;
    }

    public static String getUserAgCertSignature(String timeStamp, String name, String idCard, String deviceId, String ssn, String appID, String appKey) {
        // Uses the same six fields as getKMCSignature but has no certSignature step, and only the
        // signature string is returned.
        Map<String, String> params = new HashMap<>();
        params.put("appId", appID);
        params.put("name", name);
        params.put("pno", idCard);
        params.put("ssn", ssn);
        params.put("deviceId", deviceId);
        params.put("timestamp", timeStamp);
        String signature = ParameterUtil.getSignData(params, appKey);
        params.put("signature", signature);
        return signature;
    }

    /**
     * 获取kmc签名和证书
     */
    public static Map<String, String> getbatchKMCSignature(String timeStamp, String businessUserIDs, String deviceId, String ssn, String appID, String appKey) {
        // Batch variant: businessUserIDs, passed as one string, takes the place of name and pno.
        // certSignature is computed from these five fields and then covered by the outer
        // signature, in the same order as getKMCSignature.
        Map<String, String> params = new HashMap<>();
        params.put("appId", appID);
        params.put("ssn", ssn);
        params.put("deviceId", deviceId);
        params.put("timestamp", timeStamp);
        params.put("businessUserIDs", businessUserIDs);
        params.put("certSignature", ParameterUtil.getSignData2(params));
        String signature = ParameterUtil.getSignData(params, appKey);
        params.put("signature", signature);
        return params;
    }

    public static String getapplySocialCardSignature(ApplySocialCardBody body , String appKey){
        // Each field is added only if checkNull reports it non-empty, so an empty field is left
        // out of the signed map rather than signed as an empty value. body must be non-null.
        Map<String, String> params = new HashMap<>();
        if (checkNull(body.getName())){
            params.put("name",
                    body.getName());
        }
        if (checkNull(body.getPno())){
            params.put("pno",
                    body.getPno());
        }
        if (checkNull(body.getSignData())){
            params.put("signData",
                    body.getSignData());
        }
        if (checkNull(body.getUserId())){
            params.put("userId",
                    body.getUserId());
        }

        String signature = ParameterUtil.getSignData(params, appKey);
        return signature;
    }

    public static String getgetQRCodeSignature(RandomBody body , String appKey){
        // Takes up to five fields from the random-number body, and any empty one is skipped.
        Map<String, String> params = new HashMap<>();
        if (checkNull(body.getRandomNum())){
            params.put("randomNum",
                    body.getRandomNum());
        }
        if (checkNull(body.getRandomNumSign())){
            params.put("randomNumSign",
                    body.getRandomNumSign());
        }
        if (checkNull(body.getImei())){
            params.put("imei",
                    body.getImei());
        }
        if (checkNull(body.getUserId())){
            params.put("userId",
                    body.getUserId());
        }
        if (checkNull(body.getPno())){
            params.put("pno",
                    body.getPno());
        }

        String signature = ParameterUtil.getSignData(params, appKey);
        return signature;
    }

    /**
     * 判断字符串是否非空
     * @param str str
     */
    private static boolean checkNull(String str){
        // Returns true when the string is non-null and non-empty, because TextUtils.isEmpty is
        // true for both null and a zero-length string. For example, "a" gives true, while null or
        // "" gives false. A string of only spaces counts as non-empty.
        if (!TextUtils.isEmpty(str)){
            return true;
        }else {
            return false;
        }
    }

    public static String getCertApplyCallbackSignature(CertApplyCallbackBody body , String appKey){
        // Signs whichever of pno, seqCode, imei and userId are non-empty.
        Map<String, String> params = new HashMap<>();

        if (checkNull(body.getPno())){
            params.put("pno",
                    body.getPno());
        }
        if (checkNull(body.getSeqCode())){
            params.put("seqCode",
                    body.getSeqCode());
        }
        if (checkNull(body.getImei())){
            params.put("imei",
                    body.getImei());
        }
        if (checkNull(body.getUserId())){
            params.put("userId",
                    body.getUserId());
        }
        String signature = ParameterUtil.getSignData(params, appKey);
        return signature;
    }

    public static String getLossCardSignature(LossCardBody body, String appKey){
        // Loss-card request: name, pno and the picture under pic, each added only when non-empty.
        HashMap<String, String> params = new HashMap<String, String>();
        if (checkNull(body.getName())){
            params.put("name",
                    body.getName());
        }
        if (checkNull(body.getPno())){
            params.put("pno",
                    body.getPno());
        }
        if (checkNull(body.getPic())){
            params.put("pic",
                    body.getPic());
        }
        String signature = ParameterUtil.getSignData(params, appKey);
        return signature;
    }

    public static String getCardSSNSignature(SSNBody body, String appKey){
        // Only name and pno are used. If both are empty, the map passed for signing is empty.
        HashMap<String, String> params = new HashMap<String, String>();
        if (checkNull(body.getName())){
            params.put("name",
                    body.getName());
        }
        if (checkNull(body.getPno())){
            params.put("pno",
                    body.getPno());
        }
        String signature = ParameterUtil.getSignData(params, appKey);
        return signature;

    }

    public static String getSignSignature(Sm2SignBody body, String appKey){
        // Signs userId, imei, timestampSign and data when each is non-empty. timestampSign is
        // taken from the body as given and is not computed here.
        HashMap<String, String> params = new HashMap<String, String>();
        if (checkNull(body.getUserId())){
            params.put("userId",
                    body.getUserId());
        }
        if (checkNull(body.getImei())){
            params.put("imei",
                    body.getImei());
        }
        if (checkNull(body.getTimestampSign())){
            params.put("timestampSign",
                    body.getTimestampSign());
        }
        if (checkNull(body.getData())){
            params.put("data",
                    body.getData());
        }
        String signature = ParameterUtil.getSignData(params, appKey);
        return signature;
    }

    public static String getverifyCodeSignature(VerifyCodeBody body, String appKey){
        // Takes five business fields from the verify-code body and skips each one that is empty. A
        // null body throws NullPointerException at the first getter.
        HashMap<String, String> params = new HashMap<String, String>();
        if (checkNull(body.getBusCode())){
            params.put("busCode",
                    body.getBusCode());
        }
        if (checkNull(body.getBusTitle())){
            params.put("busTitle",
                    body.getBusTitle());
        }
        if (checkNull(body.getBusData())){
            params.put("busData",
                    body.getBusData());
        }
        if (checkNull(body.getBusSign())){
            params.put("busSign",
                    body.getBusSign());
        }
        if (checkNull(body.getQrcodeData())){
            params.put("qrcodeData",
                    body.getQrcodeData());
        }
        String signature = ParameterUtil.getSignData(params, appKey);
        return signature;
    }

}
