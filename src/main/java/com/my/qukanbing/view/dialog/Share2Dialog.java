/*
 * Displays a nearly full-width share prompt whose share button closes the dialog and then forwards
 * the click to an optional listener, while the close icon only dismisses it.
 */
package com.my.qukanbing.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;

public class Share2Dialog extends Dialog {

    Activity context;

    ImageView dialog_close;
    TextView tv_share;

    private View.OnClickListener shareClickListener;

    public Share2Dialog(Activity context, View.OnClickListener shareClickListener) {
        super(context, R.style.newdialog);
        this.context = context;
        this.shareClickListener = shareClickListener;
        Init(context);
    }

    /**
     * Applies the newdialog style whatever theme is passed and sets no share listener, so the
     * share button here only dismisses the dialog.
     */
    public Share2Dialog(Context context, int theme) {
        super(context, R.style.newdialog);
        Init(context);
    }

    private void Init(Context context) {
        ViewGroup mRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_share2, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width is the display width minus 15 pixels, for example 1065 on a display 1080 pixels
        // wide, and height wraps the content.
        setContentView(mRoot, new ViewGroup.LayoutParams((wm.getDefaultDisplay().getWidth() - 15), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow();
        setCanceledOnTouchOutside(true);

        dialog_close = (ImageView) mRoot.findViewById(R.id.dialog_close);
        tv_share = (TextView) mRoot.findViewById(R.id.tv_share);

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener, so the dialog is already closing when the
                // share action starts.
                dismiss();
                if (shareClickListener != null) {
                    shareClickListener.onClick(v);
                }
            }
        });
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
