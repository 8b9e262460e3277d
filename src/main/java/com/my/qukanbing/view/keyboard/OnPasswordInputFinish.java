/*
 * Callback for PasswordView, given the six typed digits as one string.
 */
package com.my.qukanbing.view.keyboard;

/**
 * 密码输入完成（输满六位）
 */
public interface OnPasswordInputFinish {
    void inputFinish(String password);
}
