package com.solraLin.androidsm2.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolUtils {

    /**
     * The device IMEI, or the Android id where the IMEI may not be read.
     */
    public static String getDeviceIMEI(Context context) {
        String imei = null;
        // getDeviceId throws without the phone-state permission. The exception is caught so that
        // the Android id fallback below still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.e("ToolUtils", "getDeviceId: " + e);
        }
        // Both a null and an empty IMEI fall back to the Android id.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * Base64 text without the line breaks the server puts in.
     */
    public static String formatBase64(String base64) {
        // Strips all whitespace, not only line breaks. For example, "QUJD\nRUY=" becomes
        // "QUJDRUY=".
        return base64.replaceAll("\\s", "");
    }

    /**
     * 业务流水号: time to the millisecond and four random digits.
     */
    public static String getBusinessNo() {
        // Seventeen time digits plus four random ones make 21 characters. For example, nextInt
        // giving 7 adds "0007". Two calls in the same millisecond can repeat.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        return time + String.format(Locale.CHINA, "%04d", new SecureRandom().nextInt(10000));
    }
}
