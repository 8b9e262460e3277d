/*
 * Keeps its own copy of the departments. setData replaces the whole list and redraws it. Each row
 * shows the hospital and department names and the hospital's distance.
 */
package com.my.qukanbing.ui.daozhen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.Department;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近推荐医院：每行一家医院的科室，带医院名称和距离
 */
public class NearSuggestHPAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A private copy, so later changes to the caller's list only show after another setData.
     */
    private final List<Department> list = new ArrayList<Department>();

    public NearSuggestHPAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Department> data) {
        list.clear();
        // null clears the list instead of failing.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_near_hospital, parent, false);
        }
        // Each department needs a hospital, whose name is joined to the department name with a
        // space. Its distance text comes from Utils.parseDistanceString.
        Department item = getItem(position);
        ((TextView) convertView.findViewById(R.id.hospital_name)).setText(item.getHospital().getName() + " " + item.getName());
        ((TextView) convertView.findViewById(R.id.distance)).setText(Utils.parseDistanceString(item.getHospital().getDistance()));
        return convertView;
    }
}
