/*
 * Sends broadcasts limited to this app's package. MAIN uses action "ACTION_MAIN", and QUKANBING
 * uses "com.my.qukanbing". Both go through send, which copies any bundle extras and then adds an
 * int extra "key" that names the event.
 */
package com.my.qukanbing.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 应用内广播：MAIN 发给主界面（action "ACTION_MAIN"，int 附加值 "key" 区分事件），
 * QUKANBING 发给消息界面（action "com.my.qukanbing"）
 */
public class BroadCastUtil {
    public static final String ACTION_MAIN = "ACTION_MAIN";
    public static final String ACTION_QUKANBING = "com.my.qukanbing";

    /**
     * Values for the "key" extra on ACTION_MAIN. QUKANBING takes a key too, but no constants for
     * it are defined here.
     */
    public static final int ACTION_MAIN_LOGIN = 1;
    public static final int ACTION_MAIN_LOGOUT = 2;
    public static final int ACTION_MAIN_CITY = 3;
    public static final int ACTION_MAIN_MESSAGE = 4;
    public static final int ACTION_MAIN_INSUREDPLACE = 5;
    public static final int ACTION_MAIN_HOSPITAL = 6;

    public static void MAIN(Context context, int key, Bundle bundle) {
        send(context, ACTION_MAIN, key, bundle);
    }

    public static void QUKANBING(Context context, int key, Bundle bundle) {
        send(context, ACTION_QUKANBING, key, bundle);
    }

    private static void send(Context context, String action, int key, Bundle bundle) {
        Intent intent = new Intent(action);
        // setPackage restricts delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // "key" is written after the bundle, so a "key" entry inside the bundle is overwritten by
        // the key argument.
        intent.putExtra("key", key);
        context.sendBroadcast(intent);
    }
}
