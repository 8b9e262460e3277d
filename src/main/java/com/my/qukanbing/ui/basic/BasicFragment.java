/*
 * Base fragment whose one shared behaviour shows the empty-result tip when a request fails.
 */
package com.my.qukanbing.ui.basic;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.my.qukanbing.util.Utils;

/**
 * 基类Fragment
 */
public abstract class BasicFragment extends Fragment {

    /** 网络请求失败时的提示条 */
    public void showCookieBar(Activity activity) {
        Utils.showTipEmpty();
    }
}
