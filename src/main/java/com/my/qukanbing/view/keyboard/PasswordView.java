/*
 * Six-digit PIN pad: each key press updates a buffer and redraws one dot per digit, and when the
 * sixth digit goes in, the digits are passed to OnPasswordInputFinish.
 */
package com.my.qukanbing.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.qukanbing.R;

/**
 * 六位支付密码输入框和数字键盘；输满六位时回调 OnPasswordInputFinish
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {
    private static final int LENGTH = 6;
    private final StringBuilder password = new StringBuilder();
    private TextView titleText;
    private TextView tipText;
    private TextView pwdText;
    private ImageView btnBack;
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this layout itself, so the views found below are children of this view.
        LayoutInflater.from(context).inflate(R.layout.layout_password_view, this, true);
        titleText = (TextView) findViewById(R.id.pwd_title);
        tipText = (TextView) findViewById(R.id.pwd_tip);
        pwdText = (TextView) findViewById(R.id.pwd_text);
        btnBack = (ImageView) findViewById(R.id.pwd_back);
        // The ten digit keys and delete share one handler; digit keys must be Buttons whose text
        // is their digit.
        int[] keys = {R.id.pwd_key0, R.id.pwd_key1, R.id.pwd_key2, R.id.pwd_key3, R.id.pwd_key4,
                R.id.pwd_key5, R.id.pwd_key6, R.id.pwd_key7, R.id.pwd_key8, R.id.pwd_key9, R.id.pwd_delete};
        for (int id : keys) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pwd_delete) {
            if (password.length() > 0) {
                // Delete on an empty buffer changes nothing but still redraws.
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < LENGTH) {
            password.append(((Button) v).getText());
        } else {
            // A digit pressed at full length is ignored, with no redraw and no second callback.
            return;
        }
        // One dot per digit: a buffer of 3 shows "●●●".
        pwdText.setText(new String(new char[password.length()]).replace('\0', '●'));
        // Fires each time the length reaches six, so deleting and retyping a digit calls back
        // again.
        if (password.length() == LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish(password.toString());
        }
    }

    public void setBtn_backClickListener(OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

    public void setitleText(String title) {
        titleText.setText(title);
    }

    public void setTipText(String tip) {
        tipText.setText(tip);
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }
}
