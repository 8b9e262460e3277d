/*
 * Plain progress dialog with no title bar and one line of text that setDialogLabel changes.
 */
package com.my.qukanbing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.my.qukanbing.R;

/**
 * 加载中对话框：进度圈和一行提示文字
 */
public class Loading extends Dialog {
    private TextView label;

    public Loading(Context context) {
        super(context);
        // The title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        label = (TextView) findViewById(R.id.loading_label);
    }

    public void setDialogLabel(String text) {
        label.setText(text);
    }
}
