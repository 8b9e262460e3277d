/*
 * Popup holding a PasswordView: full width, as tall as its content, focusable and animated. The
 * back button only closes it; when six digits are in, it closes and then hands the password to the
 * listener set with setInputFinishListaner.
 */
package com.my.qukanbing.view.keyboard;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.my.qukanbing.R;

/**
 * 输入支付密码弹窗：输满六位后把密码交给 InputFinishListaner 并关闭
 */
public class EnterPassword extends PopupWindow {

    public interface InputFinishListaner {
        void onPasswordText(String passwordText);
    }

    private final PasswordView pwdView;
    private InputFinishListaner inputFinishListaner;

    public EnterPassword(Activity context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.yibao_enter_password, null);
        pwdView = (PasswordView) view.findViewById(R.id.pwd_view);
        pwdView.setitleText("请输入支付密码");
        pwdView.setBtn_backClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String password) {
                // Closed before the listener runs; with no listener set, the password is dropped.
                dismiss();
                if (inputFinishListaner != null) {
                    inputFinishListaner.onPasswordText(password);
                }
            }
        });
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes focus from the activity while it is open.
        setFocusable(true);
        setAnimationStyle(R.style.pop_add_ainm);
        setBackgroundDrawable(new ColorDrawable(0xffffff));
    }

    /**
     * May be set any time before the sixth digit, since it is read when input finishes.
     */
    public void setInputFinishListaner(InputFinishListaner inputFinishListaner) {
        this.inputFinishListaner = inputFinishListaner;
    }
}
