/*
 * Full-screen selection dialog that asks whether a member has medical insurance and offers a fixed
 * yes and a fixed no answer. newInstance stores the current answer in the arguments, and onCreate
 * reads it back. onCreateView builds the list with CanbaoAdapter, which marks the row whose first
 * character matches that answer. The host supplies the back-arrow and row-click handlers through
 * setListener and setItemListener. These must be called before the view is created, because
 * onCreateView hands them to the views only once. Pressing the back key finishes the hosting
 * activity.
 */
package com.my.qukanbing.ui.auth;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.R;

public class CanbaoDialogFragment extends DialogFragment {
    View.OnClickListener listener;
    AdapterView.OnItemClickListener itemListener;
    /**
     * The adapter compares only the first character of each answer, so each one must keep 是 or 否
     * as its leading character.
     */
    String[] canbaos = new String[]{"是，该成员已参加医疗保险", "否，该成员未参加医疗保险"};

    private String ifcanbao;

    /**
     * Only instances made here carry arguments, and onCreate reads them without a null check.
     */
    public static final CanbaoDialogFragment newInstance(String ifcanbao) {
        CanbaoDialogFragment canbaoDialogFragment = new CanbaoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ifcanbao", ifcanbao);
        canbaoDialogFragment.setArguments(bundle);
        return canbaoDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // Kept for the adapter, which compares it against each row's first character.
        ifcanbao = getArguments().getString("ifcanbao");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Replaces the theme's window background with opaque white.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        View view = inflater.inflate(R.layout.auth_select, container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Closes the whole host activity, not just the dialog; returning false leaves
                    // the key unconsumed, so the dialog's own handling still runs.
                    getActivity().finish();
                }
                return false;
            }
        });
        TextView titletext = (TextView) view.findViewById(R.id.titletext);
        titletext.setText("医保个账授权");
        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
        // The field is read at this point, so a setListener call made after the view exists never
        // reaches the button.
        btn_back.setOnClickListener(listener);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("参加医疗保险");
        ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
        CanbaoAdapter canbaoAdapter = new CanbaoAdapter(getActivity(), canbaos);
        lv_select.setAdapter(canbaoAdapter);
        // Row clicks go straight to the host's handler; the adapter itself records nothing on a
        // click.
        lv_select.setOnItemClickListener(itemListener);
        return view;
    }

    class CanbaoAdapter extends BaseAdapter {
        Context mContext;
        String[] mCanbaos;
        /**
         * -1 means no row has been chosen through checked().
         */
        int mPosition = -1;

        public CanbaoAdapter(Context pContext, String[] pCanbaos) {
            mContext = pContext;
            mCanbaos = pCanbaos;
        }

        @Override
        public int getCount() {
            return mCanbaos.length;
        }

        @Override
        public Object getItem(int position) {
            return mCanbaos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the chosen row and calls notifyDataSetChanged so the list redraws each row
         * through getView.
         */
        public void checked(int pPosition) {
            mPosition = pPosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
            TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
            ImageView iv_mate = (ImageView) view.findViewById(R.id.iv_mate);
            tv_select.setText(mCanbaos[position]);
            if (position == mPosition) {
                iv_mate.setVisibility(View.VISIBLE);
            } else {
                iv_mate.setVisibility(View.INVISIBLE);
            }
            // 以首字（是/否）与传入的参保状态比对
            if (mCanbaos[position].substring(0, 1).equals(ifcanbao)) {
                // Example: with ifcanbao "是" only row 0 gets the mark, with "否" only row 1, and
                // with null or any other value no row does. This test runs after the mPosition
                // test and decides the final visibility.
                iv_mate.setVisibility(View.VISIBLE);
            } else {
                iv_mate.setVisibility(View.INVISIBLE);
            }
            return view;
        }

    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setItemListener(AdapterView.OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }
}
