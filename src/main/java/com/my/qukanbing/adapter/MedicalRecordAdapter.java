/*
 * Feeds a ListView with registration records. The adapter owns a private list: setData replaces
 * its contents, addData appends to them, and both end by notifying the view so that getCount and
 * getView read the new list. Each row fills the three text fields of a recycled or newly inflated
 * item_medical_record view from one record.
 */
package com.my.qukanbing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.AppointListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的病历列表：每行一条挂号记录（医院、科室与医生、就诊人与日期）
 */
public class MedicalRecordAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Final and owned by the adapter; addAll copies the callers' elements in, and their lists are
     * never kept.
     */
    private final List<AppointListBean> list = new ArrayList<AppointListBean>();

    public MedicalRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AppointListBean> data) {
        // Clearing first means setData(null) leaves an empty list and still refreshes the view.
        list.clear();
        addData(data);
    }

    public void addData(List<AppointListBean> data) {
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
    public AppointListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the ListView hands back; only a null convertView inflates a new one,
        // which the parent attaches later.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medical_record, parent, false);
        }
        AppointListBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_hospital)).setText(item.getHospitalName());
        ((TextView) convertView.findViewById(R.id.tv_department)).setText(item.getDepartmentName() + " " + item.getDoctorName());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getPatientName() + " " + item.getSourceDate());
        return convertView;
    }
}
