/*
 * Backs the login dropdown with a caller-owned list of used phone numbers; each row shows a number
 * and a delete icon. Tapping the icon only reports the row position to OnDeleteListener. The
 * listener must change the list and call notifyDataSetChanged for the row to disappear.
 */
package com.my.qukanbing.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;

import java.util.List;

/**
 * 登录页下拉列表：用过的手机号，每行带删除按钮
 */
public class UsedAdapter extends BaseAdapter {

    /** 删除某一行的手机号 */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private final Context context;
    /**
     * This is the same list the caller passed in. Changes made to it appear on the next
     * notifyDataSetChanged.
     */
    private final List<String> datas;
    private final OnDeleteListener listener;

    public UsedAdapter(Context context, List<String> datas, OnDeleteListener listener) {
        this.context = context;
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the row takes the parent's layout params without being
            // added to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_used, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_used)).setText(datas.get(position));
        // The click listener is set again on every bind, so a recycled row reports its current
        // position rather than the one it was first created for.
        convertView.findViewById(R.id.iv_used_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        return convertView;
    }
}
