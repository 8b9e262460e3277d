/*
 * Callbacks that every screen gives its presenter: report a failure, close the screen.
 */
package com.solraLin.androidsm2.base;

public interface BaseView {
    void onFailed(String resultCode, String message);

    void finishActivity();
}
