/*
 * Shows HospitalFee records in an ExpandableListView. Each group row gives the creation time,
 * doctor, settled amount, a numbered summary of item names and a checkbox, and its children list
 * the fee items with unit, standard, price, count and subtotal. Selection is the single index
 * setlectPosition, where -1 means none. The checkbox only reports clicks through OnFeeInterface,
 * and the check mark moves only when setSetlectPosition is called. The last child of each group
 * also reveals a footer with the record's settled total.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.HospitalFeeItem;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends BaseExpandableListAdapter {

	/**
	 * After setData this field is the caller's list itself, so clearData and testData change that
	 * same list.
	 */
	public List<HospitalFee> group = new ArrayList<HospitalFee>();
	private Context context;
	private OnFeeInterface onFeeInterface;
	//选中
	private int setlectPosition=-1;
	public int getSetlectPosition() {
		return setlectPosition;
	}

	/**
	 * Redraws all groups, so the previous index's checkbox unticks and the new one ticks.
	 */
	public void setSetlectPosition(int setlectPosition) {
		this.setlectPosition = setlectPosition;
		notifyDataSetChanged();
	}

	public RecipeAdapter(Context context,OnFeeInterface onFeeInterface ) {
		this.context = context;
		this.onFeeInterface=onFeeInterface;
	}
    
	public void clearData(){
		this.group.clear();
		notifyDataSetChanged();
	}
	public void setData(List<HospitalFee> list) {
		this.group = list;
		notifyDataSetChanged();
	}
	/**
	 * Appends one sample record with three fee items to the current list and redraws.
	 */
	public void testData() {
		HospitalFee hf=new HospitalFee();
		hf.setCreateTime("2017-10-20 11:34:39");
		hf.setDoctorName("张三");
		hf.setHiFeeNo("A000001");
		hf.setOrganName("便民门诊");
		hf.setPatientAmount(0.0);
		hf.setPatientName("王五");
		hf.setReservation("1658412");
		hf.setSerialNumber("1658412");
		hf.setSettleAmount(300.0);
		hf.setSettleType("普通门诊");
		hf.setVisitDate("2017-10-20 11:34:39");
		HospitalFeeItem hf1=new HospitalFeeItem();
		hf1.setFeeItemAllAmount(100.0);
		hf1.setFeeItemAmount(100.0);
		hf1.setFeeItemName("阿苯达唑片");
		hf1.setFeeItemNum(10);
		hf1.setFeeItemStandard("0.2g*10s");
		hf1.setFeeItemUnit("片");
		HospitalFeeItem hf2=new HospitalFeeItem();
		hf2.setFeeItemAllAmount(100.0);
		hf2.setFeeItemAmount(100.0);
		hf2.setFeeItemName("挂号费");
		hf2.setFeeItemNum(1);
		hf2.setFeeItemStandard("");
		hf2.setFeeItemUnit("次");
		HospitalFeeItem hf3=new HospitalFeeItem();
		hf3.setFeeItemAllAmount(100.0);
		hf3.setFeeItemAmount(100.0);
		hf3.setFeeItemName("门诊诊查费(副主任医师及以上");
		hf3.setFeeItemNum(1);
		hf3.setFeeItemStandard("");
		hf3.setFeeItemUnit("次");
		hf.getHospitalFeeItem().add(hf1);
		hf.getHospitalFeeItem().add(hf2);
		hf.getHospitalFeeItem().add(hf3);
		group.add(hf);
		notifyDataSetChanged();
	}
	// 返回第一个选中的HospitalFee
	public HospitalFee getFirstSelectItem() {
		// Any index outside 0..size-1 yields null, including the initial -1 or an index left stale
		// after setData shrinks the list.
		if(setlectPosition>-1&&setlectPosition<group.size()){
			return group.get(setlectPosition);
		}
		return null;
	}

	public Object getChild(int i, int j) {
		return group.get(i).getHospitalFeeItem().get(j);
	}

	public long getChildId(int i, int j) {
		return j;
	}

	/**
	 * Children are the fee items of group i, so a record with no items expands to nothing.
	 */
	public int getChildrenCount(int i) {
		return group.get(i).getHospitalFeeItem().size();
	}

	public Object getGroup(int i) {
		return group.get(i);
	}

	public int getGroupCount() {
		return group.size();
	}

	public long getGroupId(int i) {
		return i;
	}

	/**
	 * 父节点
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean flag, View view,
			ViewGroup viewgroup) {
		final GroupHolder viewHolder;
		// With no groups, a hidden empty TextView is returned instead of an inflated item_recipe
		// row.
		if (getGroupCount() < 1) {
			view = new TextView(context);
			view.setVisibility(View.GONE);
			return view;
		}
		if (view == null) {
			viewHolder = new GroupHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_recipe,
					null);

			viewHolder.time = (TextView) view.findViewById(R.id.time);
			viewHolder.doctor = (TextView) view.findViewById(R.id.doctor);
			viewHolder.money = (TextView) view.findViewById(R.id.money);
			viewHolder.recipe_desp = (TextView) view.findViewById(R.id.recipe_desp);
			viewHolder.down = (ImageView) view.findViewById(R.id.down_expand);

			view.setTag(viewHolder);
		} else {
			viewHolder = (GroupHolder) view.getTag();
		}

		viewHolder.time.setText(group.get(groupPosition).getCreateTime());
		viewHolder.doctor.setText(group.get(groupPosition).getDoctorName());
		viewHolder.money.setText("￥ "+group.get(groupPosition).getSettleAmount());
		// For two items this builds '处方摘要:①阿苯达唑片②挂号费', with one circled digit per item in list
		// order.
		StringBuilder recipe_desp=new StringBuilder("处方摘要:");
		for(int i=0;i<group.get(groupPosition).getHospitalFeeItem().size();i++){
			// 9312 为带圈数字①的码位
			recipe_desp.append((char)(9312+i)+group.get(groupPosition).getHospitalFeeItem().get(i).getFeeItemName());
		}
		viewHolder.recipe_desp.setText(recipe_desp.toString());
		// The checkbox is looked up on each bind rather than cached in the holder. Its state comes
		// only from setlectPosition, and a click forwards the position and record without changing
		// that index.
		CheckBox checkbox=(CheckBox)view.findViewById(R.id.checkbox);
		checkbox.setChecked(groupPosition==setlectPosition);
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(onFeeInterface!=null){
					onFeeInterface.onFeeChange(groupPosition,group.get(groupPosition));
				}
			}
		});
		
		// flag is the group's expanded state: an expanded group hides its down arrow, and a
		// collapsed one shows it.
		if (flag && !group.isEmpty()) {
			viewHolder.down.setVisibility(View.GONE);

		} else {
			viewHolder.down.setVisibility(View.VISIBLE);
		}

		return view;
	}
	/**
	 * 子节点
	 */
	@Override
	public View getChildView(int i, int j, boolean flag, View view,
			ViewGroup viewgroup) {
		ChildHolder viewHolder;

		if (view == null) {
			viewHolder = new ChildHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_recipe_child,
					null);

			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.unit = (TextView) view.findViewById(R.id.unit);
			viewHolder.standard = (TextView) view.findViewById(R.id.standard);
			viewHolder.price = (TextView) view.findViewById(R.id.price);
			viewHolder.num = (TextView) view.findViewById(R.id.num);
			viewHolder.sum = (TextView) view.findViewById(R.id.sum);
			viewHolder.toptip = (LinearLayout) view.findViewById(R.id.toptip);
			viewHolder.up_expand = (LinearLayout) view.findViewById(R.id.up_expand);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ChildHolder) view.getTag();
		}

		viewHolder.name.setText(group.get(i).getHospitalFeeItem().get(j).getFeeItemName());
		viewHolder.unit.setText(group.get(i).getHospitalFeeItem().get(j).getFeeItemUnit());
		viewHolder.standard.setText(group.get(i).getHospitalFeeItem().get(j).getFeeItemStandard());
		viewHolder.price.setText(group.get(i).getHospitalFeeItem().get(j).getFeeItemAmount()+"元");
		viewHolder.num.setText(""+group.get(i).getHospitalFeeItem().get(j).getFeeItemNum());
		String all_sum=group.get(i).getHospitalFeeItem().get(j).getFeeItemAllAmount()+"元";
		viewHolder.sum.setText(all_sum);

		// Only the last child of a group shows the footer with the up arrow and the record's
		// settleAmount; with three items, only j == 2 shows the total. Visibility is set on both
		// branches because child views are recycled.
		if (j == group.get(i).getHospitalFeeItem().size()-1) {
			viewHolder.toptip.setVisibility(View.VISIBLE);
			viewHolder.up_expand.setVisibility(View.VISIBLE);

			TextView all_sumTV=(TextView)view.findViewById(R.id.all_sum);
			all_sumTV.setText(group.get(i).getSettleAmount()+"元");
		} else {
			viewHolder.toptip.setVisibility(View.GONE);
			viewHolder.up_expand.setVisibility(View.GONE);
		}

		return view;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int i, int j) {
		return true;
	}
	// 接口回调
	public interface OnFeeInterface {
		public void onFeeChange(int groupPosition,HospitalFee fee);
	}

	class ChildHolder {
		TextView name;
		TextView unit;
		TextView standard;
		TextView price;
		TextView num;
		TextView sum;
		LinearLayout toptip;
		LinearLayout up_expand;
	}

	class GroupHolder {
		TextView time;
		TextView doctor;
		TextView money;
		TextView recipe_desp;
		ImageView down;
	}
}
