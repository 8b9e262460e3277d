/*
 * Subclass of the daozhen RoomAdapter that starts with an empty list and adds setData, which swaps
 * in a whole new department list; data must not be null.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;

import com.my.qukanbing.bean.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院的科室列表：同推荐科室列表，数据由请求结果整体替换
 */
public class RoomAdapter extends com.my.qukanbing.ui.daozhen.adapter.RoomAdapter {

    public RoomAdapter(Context context) {
        super(context, new ArrayList<Department>());
    }

    public void setData(List<Department> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
}
