/*
 * Shows the yibao_settlement_failures layout as a title-less white dialog and routes its back
 * button, back image and self_pay button to one listener from the host. Because the listener is
 * attached only during onCreateView, setListener() has to be called before the dialog is shown.
 * The back key finishes the host activity.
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

public class Fail5DialogFragment extends DialogFragment {
    private ImageView btn_back;
    /**
     * One listener for back, btn_back and self_pay; the handler must branch on view id.
     */
    View.OnClickListener listener;
    private Button back;
    private Button self_pay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用不带Title的对话框
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Works only when the fragment is shown as a dialog, as getDialog() is null otherwise.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        View view = inflater.inflate(R.layout.yibao_settlement_failures, container);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The key is not consumed, since false is returned after finish().
                    Fail5DialogFragment.this.getActivity().finish();
                }

                return false;
            }
        });


        TextView titl = (TextView) view.findViewById(R.id.titletext);
        titl.setText("收银台");
        back = (Button) view.findViewById(R.id.back);
        back.setOnClickListener(listener);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(listener);
        self_pay = (Button) view.findViewById(R.id.self_pay);
        self_pay.setOnClickListener(listener);
        return view;
    }


    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
