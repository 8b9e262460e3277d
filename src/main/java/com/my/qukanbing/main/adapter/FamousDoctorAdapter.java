/*
 * Feeds a list widget with DoctorBean rows, inflating item_doctor only for rows that have no
 * recycled view and caching their child views in a ViewHolder stored as the row's tag. Callers
 * replace the whole backing list through setData or empty it with clearData, and both notify
 * observers so the widget redraws. The inflater is fetched from the Context once at construction
 * and reused by every getView call.
 */
package com.my.qukanbing.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FamousDoctorAdapter extends BaseAdapter {


    /**
     * Backing list owned by the adapter; setData copies the caller's entries into it, so later
     * structural changes to the caller's list do not reach the widget.
     */
    List<DoctorBean> list = new ArrayList<DoctorBean>();


    public FamousDoctorAdapter(Context context) {
        super();
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DoctorBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setData(List<DoctorBean> appointList) {
        // Clearing first makes each call replace the rows rather than append to them, and
        // notifyDataSetChanged must follow or the widget keeps showing the old rows.
        list.clear();
        list.addAll(appointList);
        notifyDataSetChanged();
    }

    public void clearData(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views looked up once; recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_doctor, null);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.tv_hospitalname = (TextView) convertView.findViewById(R.id.tv_hospitalname);
            viewHolder.tv_recently_registered = (TextView) convertView.findViewById(R.id.tv_recently_registered);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DoctorBean ddbean = getItem(position);

        // Concatenating with an empty string turns a null field into the text "null" rather than
        // passing null to setText.
        viewHolder.tv_name.setText("" + ddbean.getName());
        viewHolder.tv_desc.setText("" + ddbean.getJob());
        viewHolder.tv_hospitalname.setText("" + ddbean.getHospitalName());
        // The label shows only when the function list is present and contains doreg; the GONE
        // branch matters because a recycled row may still show the label from an earlier doctor.
        if (!Utils.isNull(ddbean.getFunlist()) && ddbean.getFunlist().contains("doreg")) {
            viewHolder.tv_recently_registered.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_recently_registered.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_hospitalname;
        TextView tv_recently_registered;
    }


    private LayoutInflater mLayoutInflater;

}
