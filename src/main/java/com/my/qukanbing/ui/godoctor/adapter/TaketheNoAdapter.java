/*
 * Shows number sources for taking a number, one checkbox row each, with at most one row selected
 * through checkposition. setData replaces the rows and remembers the hospital they belong to.
 * Every reload or clear resets the selection to -1, so an old index cannot point at a new row.
 * getCheckItem returns the selected bean or null.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.TaketheNoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊取号列表：每行一个号源，可选一项（checkposition）
 */
public class TaketheNoAdapter extends BaseAdapter {
    private final Context context;
    private final List<TaketheNoBean> list = new ArrayList<TaketheNoBean>();
    private Hospital hospital;
    /**
     * -1 means nothing is selected.
     */
    private int checkposition = -1;

    public TaketheNoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TaketheNoBean> data, Hospital hospital) {
        this.hospital = hospital;
        list.clear();
        // Reset on every reload; otherwise an index from the old rows would tick a row in the new
        // data.
        checkposition = -1;
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** 演示数据 */
    public void test(Hospital hospital) {
        // Builds three rows from TaketheNoBean.test for indexes 0 to 2 and loads them the same way
        // as real data.
        List<TaketheNoBean> data = new ArrayList<TaketheNoBean>();
        for (int i = 0; i < 3; i++) {
            data.add(TaketheNoBean.test(i));
        }
        setData(data, hospital);
    }

    public void cleanData() {
        list.clear();
        checkposition = -1;
        notifyDataSetChanged();
    }

    public Hospital getHospital() {
        return hospital;
    }

    /**
     * Not range-checked here; getCheckItem returns null for an index outside the list, for example
     * 5 with three rows.
     */
    public void setCheckposition(int checkposition) {
        this.checkposition = checkposition;
        notifyDataSetChanged();
    }

    public TaketheNoBean getCheckItem() {
        return checkposition >= 0 && checkposition < list.size() ? list.get(checkposition) : null;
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
            convertView = View.inflate(context, R.layout.item_takeno, null);
        }
        // Source time type "1" prints 上午 and any other value prints 下午; an istake value other than
        // 1 adds (非当天), so fee 10 with istake 0 shows ￥10  (非当天). The checkbox is set on every
        // bind, so recycled rows never keep a stale tick.
        TaketheNoBean b = list.get(position);
        ((TextView) convertView.findViewById(R.id.text_room)).setText(b.getDepartmentName() + "  " + b.getOrgandoctorName());
        ((TextView) convertView.findViewById(R.id.text_time)).setText(b.getSourceDate() + ("1".equals(b.getSourceTimeType()) ? "  上午 " : "  下午 ") + b.getTimestypeNoName());
        ((TextView) convertView.findViewById(R.id.text_money)).setText("￥" + b.getConsultationFee() + (b.getIstake() == 1 ? "" : "  (非当天)"));
        ((CheckBox) convertView.findViewById(R.id.checkbox)).setChecked(position == checkposition);
        return convertView;
    }
}
