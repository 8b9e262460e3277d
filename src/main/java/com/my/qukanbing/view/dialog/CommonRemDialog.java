/*
 * Choice dialog with three buttons whose texts the caller sets. The top and down buttons each
 * close the dialog and then call the listener set for them, if any; the cancel button only closes
 * it. Listeners are read at click time, so they may be set after construction, and a later call
 * replaces the earlier one.
 */
package com.my.qukanbing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.my.qukanbing.R;

/**
 * A choice of two actions (e.g. "拍照" / "从相册选择") and a cancel button. Each button closes the
 * dialog first and then hands the click to its listener.
 */
public class CommonRemDialog extends Dialog {

    private final Button btnTop;
    private final Button btnDown;
    private final Button btnCancel;
    private View.OnClickListener topListener;
    private View.OnClickListener downListener;

    public CommonRemDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.dialog_common_rem);
        setCanceledOnTouchOutside(true);
        btnTop = (Button) findViewById(R.id.btn_rem_top);
        btnDown = (Button) findViewById(R.id.btn_rem_down);
        btnCancel = (Button) findViewById(R.id.btn_rem_cancel);
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so the dialog is gone even with no listener set, and before
                // the listener runs.
                dismiss();
                if (topListener != null) {
                    // The listener gets the dialog's own button as its view.
                    topListener.onClick(v);
                }
            }
        });
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (downListener != null) {
                    downListener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTopBtnText(String text) {
        btnTop.setText(text);
    }

    public void setDownBtnText(String text) {
        btnDown.setText(text);
    }

    public void setCancelBtnText(String text) {
        btnCancel.setText(text);
    }

    public void setOnButtonTopClickListener(View.OnClickListener listener) {
        topListener = listener;
    }

    public void setOnButtonDownClickListener(View.OnClickListener listener) {
        downListener = listener;
    }
}
