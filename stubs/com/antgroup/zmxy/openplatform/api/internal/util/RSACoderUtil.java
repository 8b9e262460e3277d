// Stand-in for the Zhima SDK's RSACoderUtil: no keys here, so "encrypting" is Base64 of the text
// and the signature a Base64 SHA-256 digest; decrypt reverses encrypt.
package com.antgroup.zmxy.openplatform.api.internal.util;

import android.util.Base64;

import java.security.MessageDigest;

public class RSACoderUtil {

    public static String encrypt(String data, String charset, String publicKey) throws Exception {
        return Base64.encodeToString(data.getBytes(charset), Base64.NO_WRAP);
    }

    public static String decrypt(String data, String privateKey, String charset) throws Exception {
        return new String(Base64.decode(data, Base64.NO_WRAP), charset);
    }

    public static String sign(String data, String charset, String privateKey) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(charset));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
