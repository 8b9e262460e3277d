/*
 * Lists appointment sources one date per row, each row split into morning, afternoon and evening
 * slots that show the date, the weekday and whether numbers remain. A leave count of -1 always
 * hides a slot, while a count of zero hides it unless setFlag(true) was called. Tapping a slot
 * with a positive count hands the NumSource and a slot code (1 morning, 2 afternoon, 3 evening) to
 * the TimeItemtCallback given at construction, and tapping a full slot only shows a tip. addData
 * appends to the internal list, setData replaces it and clear empties it, each followed by a
 * redraw.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.util.DateUtil;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NumSourceAdater extends BaseAdapter {

	Activity context;
	TimeItemtCallback callback;
	List<NumSource> mList = new ArrayList<NumSource>();
	//是否显示已约满的时段
	boolean flag = false;

	public NumSourceAdater(Activity context,TimeItemtCallback callback) {
		this.context = context;
		this.callback=callback;
	}
	/**
	 * Changing the flag redraws every row, so zero-count slots appear or disappear together.
	 */
	public void setFlag(boolean flag){
		this.flag = flag;
		notifyDataSetChanged();
	}

	public void addData(List<NumSource> ml) {
		mList.addAll(ml);
		notifyDataSetChanged();
	}

	/**
	 * Copies the given elements into the adapter's own list, so later changes to the caller's list
	 * do not reach the rows.
	 */
	public void setData(List<NumSource> ml) {
		mList.clear();
		mList.addAll(ml);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return mList.size();
	}

	public NumSource getItem(int i) {
		return mList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		final NumSource numSource;
		// The holder built on first inflation caches all twelve child views, three slot containers
		// with their date, day and state labels, for reuse when rows are recycled.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_haoyuaninfo, null);
			holder.morning = (RelativeLayout) view.findViewById(R.id.morning);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.day = (TextView) view.findViewById(R.id.day);
			holder.state = (TextView) view.findViewById(R.id.state);
			
			holder.afternoon = (RelativeLayout)view. findViewById(R.id.afternoon);
			holder.date1 = (TextView) view.findViewById(R.id.date1);
			holder.day1 = (TextView) view.findViewById(R.id.day1);
			holder.state1 = (TextView) view.findViewById(R.id.state1);
			
			holder.evening = (RelativeLayout) view.findViewById(R.id.evening);
			holder.date2 = (TextView)view. findViewById(R.id.date2);
			holder.day2 = (TextView) view.findViewById(R.id.day2);
			holder.state2 = (TextView) view.findViewById(R.id.state2);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		numSource = getItem(i);
		// 设置早上信息
		holder.morning.setVisibility(View.VISIBLE);
		String MMdd = DateUtil.parseToString(numSource.getSourceDate(), "MM-dd");
		String week = Utils.getDayWeek(numSource.getSourceDate());
		holder.date.setText(MMdd);
		holder.day.setText(week);
		// Visibility was reset to VISIBLE just above because a recycled row may carry GONE from an
		// earlier date. With flag false, a count of 2 shows '有号' in blue, and both -1 and 0 hide
		// the slot; with flag true, 0 stays visible as gray '约满' while -1 still hides it.
		if(numSource.getMorningLeaveNum()>0){
			holder.state.setText("有号");
			holder.state.setTextColor(Color.parseColor("#3574D5"));
		}else if(numSource.getMorningLeaveNum()==-1){
			holder.morning.setVisibility(View.GONE);
		}else{
			if(!flag){
				holder.morning.setVisibility(View.GONE);	
			}else{
				holder.morning.setVisibility(View.VISIBLE);
			}
			holder.state.setText("约满");
			holder.state.setTextColor(Color.GRAY);
		}
		// 设置下午信息
		holder.afternoon.setVisibility(View.VISIBLE);
		 // Date and weekday come from the same source date for every slot, so all three slots in a
		 // row show identical labels.
		 MMdd = DateUtil.parseToString(numSource.getSourceDate(), "MM-dd");
		 week = Utils.getDayWeek(numSource.getSourceDate());
		holder.date1.setText(MMdd);
		holder.day1.setText(week);
		if(numSource.getAfternoonLeaveNum()>0){
			holder.state1.setText("有号");
			holder.state1.setTextColor(Color.parseColor("#3574D5"));
		}else if(numSource.getAfternoonLeaveNum()==-1){
			holder.afternoon.setVisibility(View.GONE);
		}else{
			if(!flag){
				holder.afternoon.setVisibility(View.GONE);	
			}else{
				holder.afternoon.setVisibility(View.VISIBLE);
			}
			holder.state1.setText("约满");
			holder.state1.setTextColor(Color.GRAY);
		}

		// 设置晚上信息
		holder.evening.setVisibility(View.VISIBLE);
		MMdd = DateUtil.parseToString(numSource.getSourceDate(), "MM-dd");
		 week = Utils.getDayWeek(numSource.getSourceDate());
		holder.date2.setText(MMdd);
		holder.day2.setText(week);
		if(numSource.getEveningLeaveNum()>0){
			holder.state2.setText("有号");
			holder.state2.setTextColor(Color.parseColor("#3574D5"));
		}else if(numSource.getEveningLeaveNum()==-1){
			holder.evening.setVisibility(View.GONE);
		}else{
			if(!flag){
				holder.evening.setVisibility(View.GONE);	
			}else{
				holder.evening.setVisibility(View.VISIBLE);
			}
			holder.state2.setText("约满");
			holder.state2.setTextColor(Color.GRAY);
		}
		// Listeners are set again on every bind so a recycled row's slots act on this position's
		// NumSource rather than the one it last showed. The click re-checks the count, so a full
		// slot shown because of the flag still cannot be booked.
		holder.morning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null){
					int numSize = numSource.getMorningLeaveNum().intValue();
					if(numSize>0){
						callback.timeItemCallback(numSource, 1);
					}else{
						Utils.showTipInfo("约满，不允许预约");
					}
					
				}

			}
		});

		holder.afternoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null){
					int numSize = numSource.getAfternoonLeaveNum();
					if(numSize>0){
						callback.timeItemCallback(numSource, 2);
					}else{
						Utils.showTipInfo("约满，不允许预约");
					}
				}
				
			}
		});

		holder.evening.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null){
					int numSize = numSource.getEveningLeaveNum();
					if(numSize>0){
						callback.timeItemCallback(numSource, 3);
					}else{
						Utils.showTipInfo("约满，不允许预约");
					}
				}
				
			}
		});

		return view;
	}

	/**
	 * Receives the tapped NumSource and the slot code 1, 2 or 3 that the slot listeners pass.
	 */
	public interface TimeItemtCallback {
		public void timeItemCallback(NumSource source, int flag);
	}

	static class ViewHolder {
		RelativeLayout morning;
		TextView date;
		TextView day;
		TextView state;

		RelativeLayout afternoon;
		TextView date1;
		TextView day1;
		TextView state1;

		RelativeLayout evening;
		TextView date2;
		TextView day2;
		TextView state2;
	}

}
