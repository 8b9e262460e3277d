/*
 * Shows the yibao_unsupport layout as a title-less white dialog, sends clicks on its back button
 * and back image to a single listener set by the host, and finishes the host activity on the back
 * key. The listener is read only while onCreateView wires the views, so setListener() must come
 * first. A listener set later does not reach views that already exist.
 */
package com.my.qukanbing.pay.disanfang.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;

public class Fail2DialogFragment extends DialogFragment {
    private ImageView btn_back;
    /**
     * One handler for both back views; the host distinguishes them by view id.
     */
    View.OnClickListener listener;
    private Button button_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用不带Title的对话框
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Depends on the fragment being shown as a dialog, since getDialog() is null otherwise.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        View view = inflater.inflate(R.layout.yibao_unsupport, container);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Finishing the activity here does not consume the key, because onKey returns
                    // false.
                    Fail2DialogFragment.this.getActivity().finish();
                }

                return false;
            }
        });

        TextView titl = (TextView) view.findViewById(R.id.titletext);
        titl.setText("收银台");
        button_back = (Button) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(listener);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener);

        return view;
    }


    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
