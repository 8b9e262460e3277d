/*
 * Full-screen selection dialog for the type of medical insurance a member holds, chosen from five
 * fixed types. newInstance stores the current type in the arguments, and onCreate reads it back.
 * onCreateView builds the list with XianZhongAdapter, which marks the row whose text equals that
 * type exactly. The host provides the back-arrow and row-click handlers through setListener and
 * setItemListener before the view is created, because onCreateView hands them to the views once.
 * Pressing the back key finishes the hosting activity.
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

public class XianZhongDialogFragment extends DialogFragment {
    View.OnClickListener listener;
    AdapterView.OnItemClickListener itemListener;
    /**
     * The row index reported to the item listener indexes this array, for example 3 for 新农合.
     */
    String[] xianZhongs = new String[]{"职工", "城镇居民", "城乡居民", "新农合", "其他",};
    /**
     * Type passed in through newInstance; compared with each whole row text to choose the marked
     * row.
     */
    private String xianZhong;

    /**
     * Only instances made here have arguments, and onCreate reads them without a null check.
     */
    public static final XianZhongDialogFragment newInstance(String xianZhong) {
        XianZhongDialogFragment xianZhongDialogFragment = new XianZhongDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("xianZhong", xianZhong);
        xianZhongDialogFragment.setArguments(bundle);
        return xianZhongDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        xianZhong = getArguments().getString("xianZhong");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Sets an opaque white window background in place of the theme's.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        View view = inflater.inflate(R.layout.auth_select, container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Closes the host activity, not just this dialog; returning false keeps the
                    // key unconsumed so the dialog's default handling still applies.
                    getActivity().finish();
                }
                return false;
            }
        });
        TextView titletext = (TextView) view.findViewById(R.id.titletext);
        titletext.setText("医保个账授权");
        ImageView btn_back = (ImageView) view.findViewById(R.id.btn_back);
        // The listener is read at this moment, so a later setListener call does not reach this
        // button.
        btn_back.setOnClickListener(listener);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText("参加医疗保险险种");
        ListView lv_select = (ListView) view.findViewById(R.id.lv_select);
        XianZhongAdapter xianZhongAdapter = new XianZhongAdapter(getActivity(), xianZhongs);
        lv_select.setAdapter(xianZhongAdapter);
        // Clicks are handled entirely by the host's listener; nothing here changes the marked row.
        lv_select.setOnItemClickListener(itemListener);
        return view;

    }

    class XianZhongAdapter extends BaseAdapter {
        Context mContext;
        String[] mXianZhongs;
        /**
         * -1 means no row chosen through checked().
         */
        int mPosition = -1;

        public XianZhongAdapter(Context pContext, String[] pXianZhongs) {
            mContext = pContext;
            mXianZhongs = pXianZhongs;
        }

        @Override
        public int getCount() {
            return mXianZhongs.length;
        }

        @Override
        public Object getItem(int position) {
            return mXianZhongs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stores the chosen row and calls notifyDataSetChanged so every visible row is redrawn
         * through getView.
         */
        public void checked(int pPosition) {
            mPosition = pPosition;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call rather than reusing convertView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
            TextView tv_select = (TextView) view.findViewById(R.id.tv_select);
            ImageView iv_mate = (ImageView) view.findViewById(R.id.iv_mate);
            tv_select.setText(mXianZhongs[position]);
            if (position == mPosition) {
                iv_mate.setVisibility(View.VISIBLE);
            } else {
                iv_mate.setVisibility(View.INVISIBLE);
            }
            // Example: with xianZhong "城乡居民" only row 2 shows the mark, while null or an unlisted
            // type marks none. This test runs after the mPosition test and sets the final
            // visibility.
            if (mXianZhongs[position].equals(xianZhong)) {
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
