/*
 * Shows one department name per row, using the platform's one-line list layout.
 */
package com.my.qukanbing.ui.daozhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.bean.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐科室列表：每行一个科室名称
 */
public class RoomAdapter extends BaseAdapter {
    private final Context context;
    protected final List<Department> list;

    public RoomAdapter(Context context, ArrayList<Department> departments) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so later changes show after
        // notifyDataSetChanged. A null list becomes empty.
        this.list = departments == null ? new ArrayList<Department>() : departments;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Department getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform layout's single TextView has the id android.R.id.text1, which getView
            // reads below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
