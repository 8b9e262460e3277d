/*
 * Lists the doctor's time slots, one row per entry showing its slot name. setData copies the given
 * entries and refreshes the list; rows are reused when the ListView passes one back.
 */
package com.my.qukanbing.view.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.DoctorTimes;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊时段列表：每行一个时段名称
 */
public class AppointTimeAdapter extends BaseAdapter {
    private final Context context;
    private final List<DoctorTimes.RegDoctorTimesEntity> list = new ArrayList<DoctorTimes.RegDoctorTimesEntity>();

    public AppointTimeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all entries; later changes to the passed list do not reach the adapter.
     */
    public void setData(List<DoctorTimes.RegDoctorTimesEntity> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DoctorTimes.RegDoctorTimesEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when setData reorders the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated against the parent without attaching, so the row keeps its layout params; a
        // reused row only gets its text reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daozhen, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.daozhen)).setText(getItem(position).getTimestypeNoName());
        return convertView;
    }
}
