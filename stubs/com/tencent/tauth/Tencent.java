// Stand-in for the QQ SDK's Tencent: shares to QQ succeed when the device has QQ (com.tencent.mobileqq), otherwise the listener gets an error; nothing leaves the machine.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        deliver(activity, params, listener);
    }

    /** Hands the share to QQ if the device has it; the listener hears the outcome. */
    public static void deliver(Context context, Bundle params, IUiListener listener) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        if (listener == null) {
            return;
        }
        if (installed) {
            // Succeeds at once with the Bundle itself; the real SDK opens QQ first.
            listener.onComplete(params);
        } else {
            listener.onError(new UiError("QQ not installed"));
        }
    }
}
