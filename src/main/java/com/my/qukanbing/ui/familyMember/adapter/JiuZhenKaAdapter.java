/*
 * Shows the caller's list of JiuZhenKaBean cards as rows from item_jiuzhenka, one per element,
 * with the hospital name and the medicare number. getCount, getItem and getView read that list
 * directly, and the adapter has no method to replace it.
 */
package com.my.qukanbing.ui.familyMember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.JiuZhenKaBean;

import java.util.List;

/** A family member's visit cards: hospital and outpatient number. */
public class JiuZhenKaAdapter extends BaseAdapter {

    private final Context context;
    private final List<JiuZhenKaBean> list;

    public JiuZhenKaAdapter(Context context, List<JiuZhenKaBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JiuZhenKaBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, since the list view
            // adds the row itself; recycled rows skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_jiuzhenka, parent, false);
        }
        JiuZhenKaBean card = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_hospitalname)).setText(card.getHospitalName());
        ((TextView) convertView.findViewById(R.id.tv_menzhen)).setText(card.getMedicareNo());
        return convertView;
    }
}
