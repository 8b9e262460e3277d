package com.my.qukanbing.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class PhoneUtil {

    /** 设备号；无权限读取时用 ANDROID_ID 代替 */
    public static String getImei(Context context) {
        // Without phone-state permission getDeviceId throws SecurityException, which the catch
        // absorbs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the device id is null or unreadable. ANDROID_ID has a different format from
        // an IMEI.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 屏幕宽度（像素） */
    public static int widthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 应用的 versionCode，取不到时返回0 */
    public static int getVersionCodeInt(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
