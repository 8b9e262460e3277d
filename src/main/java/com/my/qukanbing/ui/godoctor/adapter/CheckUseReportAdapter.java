/*
 * Keeps its own list of CheckUseReport rows, which setData replaces wholesale and clearData
 * empties. Each row is drawn as the check name, the report date and a status text.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.CheckUseReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告列表：检查名称、报告日期、出报告与否
 */
public class CheckUseReportAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter: setData copies the caller's elements in, so later adds or removals on
     * the caller's list do not show.
     */
    private final List<CheckUseReport> list = new ArrayList<CheckUseReport>();

    public CheckUseReportAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CheckUseReport> data) {
        list.clear();
        // null is treated as an empty list instead of failing.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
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
            // Inflated without a parent, so the list view supplies the row's layout params.
            convertView = View.inflate(context, R.layout.item_report, null);
        }
        // Status 1 shows 已出报告; every other value, 0 included, shows 未出报告.
        CheckUseReport r = list.get(position);
        ((TextView) convertView.findViewById(R.id.text_name)).setText("" + r.getCheckName());
        ((TextView) convertView.findViewById(R.id.text_date)).setText("" + r.getReportDate());
        ((TextView) convertView.findViewById(R.id.text_status)).setText(r.getReportStatus() == 1 ? "已出报告" : "未出报告");
        return convertView;
    }
}
