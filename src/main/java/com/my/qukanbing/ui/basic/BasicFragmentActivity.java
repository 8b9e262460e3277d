/*
 * Base for fragment-hosting screens; adds the same failure tip as BasicFragment.
 */
package com.my.qukanbing.ui.basic;

import android.app.Activity;

import com.my.qukanbing.util.Utils;

/**
 * 基类Activity，承载Fragment的页面
 */
public abstract class BasicFragmentActivity extends BasicActivity {

    /** 网络请求失败时的提示条 */
    public void showCookieBar(Activity activity) {
        Utils.showTipEmpty();
    }
}
