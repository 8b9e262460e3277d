/*
 * Shows the yibao_unauth layout as a title-less white dialog holding the current family member's
 * name and avatar, with relogin, self_pay and tv_shiming routed to one host listener. The avatar
 * comes from the user's photo path when there is one, otherwise from a bundled default picked by
 * the card holder's sex. The listener must be set before onCreateView, and the back key finishes
 * the host activity.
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
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Fail6DialogFragment extends DialogFragment {
    /**
     * Shared by relogin, self_pay and tv_shiming, so the host distinguishes them by view id.
     */
    View.OnClickListener listener;
    private Button relogin;
    private Button self_pay;
    ImageView iv_logo;
    TextView tv_reason;
    private TextView tv_shiming;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用不带Title的对话框
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the fragment to be shown as a dialog, since getDialog() is null otherwise.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        View view = inflater.inflate(R.layout.yibao_unauth, container);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Fail6DialogFragment.this.getActivity().finish();
                }

                return false;
            }
        });


        TextView titl = (TextView) view.findViewById(R.id.titletext);
        titl.setText("收银台");
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        tv_reason = (TextView) view.findViewById(R.id.tv_reason);
        // The name line shows the family member's patient name; the + "" turns a null name into
        // the text null.
        User u = UserUtils.getUser(getActivity());
        tv_reason.setText(u.getFamilyMember().getPatientName() + "");

        String photo = u.getUser().getPhoto();
        if (Utils.isNull(photo)) {
            // Only a quasi-realname user gets a sex-based default from the family member's card
            // id; everyone else gets mandefault.
            if (UserUtils.isQuasiRealname(getActivity())) {
                // "0" marks a female ID card
                if ("0".equals(IDCardUtil.getSex(UserUtils.getUser(getActivity()).getFamilyMember().getCardId()))) {
                    iv_logo.setImageResource(R.drawable.womandefault);
                } else {
                    iv_logo.setImageResource(R.drawable.mandefault);
                }
            } else {
                iv_logo.setImageResource(R.drawable.mandefault);
            }
        } else {
            // Loads the photo asynchronously from the main platform address followed by the stored
            // path, using the shared BaseApplication.options3.
            ImageLoader.getInstance().displayImage(
                    RequestParams.getMainplatformIp() + photo, iv_logo,
                    BaseApplication.options3);
        }

        relogin = (Button) view.findViewById(R.id.relogin);
        relogin.setOnClickListener(listener);
        self_pay = (Button) view.findViewById(R.id.self_pay);
        self_pay.setOnClickListener(listener);
        tv_shiming = (TextView) view.findViewById(R.id.tv_shiming);
        tv_shiming.setOnClickListener(listener);
        return view;
    }


    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
