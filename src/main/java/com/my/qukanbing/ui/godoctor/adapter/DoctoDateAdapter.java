/*
 * Binds DoctorBean records into item_doctor_date rows for a ListView, showing each doctor's name,
 * job, hospital, specialty and remaining appointment count. setData swaps in the list and triggers
 * a redraw. getView reuses rows through a ViewHolder kept in the view tag and switches the status
 * badge on whether getLeaveNum is above zero. The photo slot is filled through the universal
 * ImageLoader and falls back to a placeholder drawable when that step throws.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DoctoDateAdapter extends BaseAdapter {

	Context context;
	/**
	 * Starts empty, so getCount is 0 until setData supplies doctors.
	 */
	List<DoctorBean> list = new ArrayList<DoctorBean>();

	public DoctoDateAdapter(Context context) {
		this.context = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private LayoutInflater mLayoutInflater;

	/**
	 * Replaces the field with the caller's list itself rather than copying it, then asks the
	 * ListView to rebuild its rows.
	 */
	public void setData(List<DoctorBean> list) {
		this.list.clear();
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return 0L;
	}

	/**
	 * Inflates a row only when the ListView offers no recycled view; otherwise the ViewHolder
	 * saved in the tag supplies the child views without repeated findViewById lookups.
	 */
	public View getView(int postion, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_doctor_date, null);
			viewHolder.item_name = (TextView) view
					.findViewById(R.id.doctor_name);
			viewHolder.job = (TextView) view.findViewById(R.id.doctor_job);
			viewHolder.specialty = (TextView) view
					.findViewById(R.id.doctor_specialty);
			viewHolder.name = (TextView) view.findViewById(R.id.hospital_name);
			viewHolder.item_imageview = (ImageView) view
					.findViewById(R.id.item_imageview);
			viewHolder.attentionNum = (TextView) view
					.findViewById(R.id.attentionNum);
			viewHolder.text_numSourcedesc=(TextView)view.findViewById(R.id.text_numSourcedesc);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		DoctorBean ddbean = (DoctorBean) getItem(postion);
		try {
			viewHolder.item_name.setText(ddbean.getName());
			viewHolder.job.setText(ddbean.getJob());
			viewHolder.name.setText(ddbean.getHospitalName());
			viewHolder.specialty.setText("擅长:"+ddbean.getSpecialty());
			viewHolder.attentionNum.setText("剩" + ddbean.getLeaveNum() + "个号");
			// A leave count above zero shows the green '有号' badge; zero or less shows the gray
			// '约满' badge and overwrites the count text. For example, getLeaveNum 3 gives '剩3个号',
			// while 0 gives '接诊已满' in gray.
			if(ddbean.getLeaveNum()>0){
				viewHolder.text_numSourcedesc.setText("有号");
				viewHolder.text_numSourcedesc.setBackgroundResource(R.drawable.shape_green);
			}else{
				viewHolder.text_numSourcedesc.setText("约满");
				viewHolder.text_numSourcedesc.setBackgroundResource(R.drawable.shape_gray);
				viewHolder.attentionNum.setText("接诊已满");
				viewHolder.attentionNum.setTextColor(context.getResources().getColor(R.color.text_gray));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// URLs beginning with 'http:' go straight to ImageLoader, and others are prefixed with the
		// sub-platform address; any exception in this block leaves the no_doctor drawable in the
		// image slot.
		try {
			String url = "";
			if (url.substring(0, 5).equals("http:")) {
				ImageLoader.getInstance().displayImage(url,
						viewHolder.item_imageview, BaseApplication.options3);
			} else {
				String myurl = RequestParams.getSubPlatformIp() + url;
				ImageLoader.getInstance().displayImage(myurl,
						viewHolder.item_imageview, BaseApplication.options3);
			}
		} catch (Exception e) {
			viewHolder.item_imageview.setImageResource(R.drawable.no_doctor);
		}
		return view;
	}

	class ViewHolder {
		TextView item_name;
		ImageView item_imageview;
		TextView name;
		TextView job;
		TextView specialty;
		TextView attentionNum;
		TextView text_numSourcedesc;
	}

}
