/*
 * Holds its own list of HospitalWaitNum queue entries, which updateListView replaces and clearDta
 * empties. Each row is drawn as the room with the doctor, the address, the user's number and how
 * many people are ahead.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.HospitalWaitNum;

import java.util.ArrayList;
import java.util.List;

/**
 * 候诊排队列表
 */
public class HospitalWaitNumAdapter extends BaseAdapter {
    private final Context context;
    private final List<HospitalWaitNum> list = new ArrayList<HospitalWaitNum>();

    public HospitalWaitNumAdapter(Context context) {
        this.context = context;
    }

    public void updateListView(List<HospitalWaitNum> data) {
        list.clear();
        // null empties the list instead of failing.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Same effect as updateListView(null).
     */
    public void clearDta() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_waitnum, null);
        }
        // For example waitNum 3 shows 前面还有 3 人; the value is printed as given, with no check for
        // zero or negative numbers.
        HospitalWaitNum w = list.get(position);
        ((TextView) convertView.findViewById(R.id.text_room)).setText(w.getDepartmentNum() + "  " + w.getDoctorName());
        ((TextView) convertView.findViewById(R.id.text_address)).setText("" + w.getDepartmentAddress());
        ((TextView) convertView.findViewById(R.id.text_takeno)).setText("我的号：" + w.getTakeNo());
        ((TextView) convertView.findViewById(R.id.text_waitnum)).setText("前面还有 " + w.getWaitNum() + " 人");
        return convertView;
    }
}
