package com.my.qukanbing.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.my.qukanbing.R;

/**
 * 提示对话框
 */
public class DialogUtil {
    /**
     * @param type     1 显示取消和确定两个按钮，2 只显示确定按钮
     * @param title    标题，为空时不显示
     * @param cancel   取消按钮文字，为空时为"取消"
     * @param ok       确定按钮文字，为空时为"确定"
     * @param okListener     点确定后调用（对话框先关闭），可为 null
     * @param cancelListener 点取消后调用（对话框先关闭），可为 null
     */
    public static void show(Context context, int type, String title, String msg, String cancel, String ok,
                            final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // A plain Dialog is filled from dialog_util. Both buttons close it first and then call
        // their optional listener.
        final Dialog dialog = new Dialog(context);
        // This must come before setContentView; requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_util);
        // The back key and outside taps do not close the dialog; only the two buttons do.
        dialog.setCancelable(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_util_title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.dialog_util_msg);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_util_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.dialog_util_ok);

        // The title is hidden when it is null or empty.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMsg.setText(msg);
        // Null or empty button texts keep the labels from the layout.
        if (!TextUtils.isEmpty(cancel)) {
            btnCancel.setText(cancel);
        }
        if (!TextUtils.isEmpty(ok)) {
            btnOk.setText(ok);
        }
        // Only type 2 hides the cancel button. Any other value, not just 1, shows both buttons.
        btnCancel.setVisibility(type == 2 ? View.GONE : View.VISIBLE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open another dialog or finish the activity
                // with this one already gone. The view passed to the listener is the clicked
                // button.
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.show();
    }
}
