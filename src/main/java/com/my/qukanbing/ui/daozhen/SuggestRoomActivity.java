/*
 * Lists the recommended departments handed over in the intent, with a letter indicator beside the
 * list. A tapped department opens its doctor page. The "go home doctor" bar opens the hospital
 * page of the first department and then closes this screen. setDb must run before initView,
 * because initView gives the adapter and the department list to the views.
 */
package com.my.qukanbing.ui.daozhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.Department;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.daozhen.adapter.RoomAdapter;
import com.my.qukanbing.ui.godoctor.DoctorHomeActivity;
import com.my.qukanbing.ui.godoctor.HospitalDetailActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.listview.ListViewLetterIndicator;

import java.util.ArrayList;

public class SuggestRoomActivity extends BasicActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private TextView titletext;
	private ImageView btn_back;
	private ListView select_room;
	private RoomAdapter ha=null;
	private ArrayList<Department> departments; 
	private ListViewLetterIndicator indicator;
	private String gh;
	private RelativeLayout go_home_doctor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room);
		
		setDb();
		findViewById();
		initView();
	}
	
	public void setDb(){
		// The departments arrive as a serializable extra, and the same list backs both the adapter
		// and the letter indicator.
		departments=(ArrayList<Department>) getIntent().getSerializableExtra("departments");
		gh=getIntent().getStringExtra("gh");
		ha = new RoomAdapter(this,departments);
		
	}   
	
	protected void findViewById(){
		go_home_doctor=(RelativeLayout) findViewById(R.id.go_home_doctor);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room=(ListView) findViewById(R.id.select_room);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		select_room.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		indicator=(ListViewLetterIndicator) findViewById(R.id.indicator);
	}

	protected void initView(){
		go_home_doctor.setOnClickListener(this);
		titletext.setText("-推荐科室-");
		select_room.setAdapter(ha);
		// The indicator gets both the list view and the data, so it can tie letters to row
		// positions.
		indicator.setData(select_room, departments);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.go_home_doctor:
				Intent intent = new Intent(SuggestRoomActivity.this, HospitalDetailActivity.class);
				// Only the first department's hospital is used, so this branch needs the list to
				// hold at least one entry.
				intent.putExtra("hospitalId", departments.get(0).getHospital().getHospitalId());
				Utils.start_Activity(SuggestRoomActivity.this, intent);
				// Finishing after starting the hospital page means back from there skips this
				// screen.
				finish();
				break;
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		Object obj = parent.getAdapter().getItem(position);
		// Items that are not Department, such as null, are ignored, so only department rows start
		// the doctor page.
		if(obj!=null&&obj instanceof Department){
			Department dp=(Department)obj;
			Intent intent = new Intent(SuggestRoomActivity.this, DoctorHomeActivity.class);
			intent.putExtra("hospitalId",dp.getHospitalId());
			intent.putExtra("departmentId",dp.getDepartmentId());
			Utils.start_Activity(this, intent);
		}
	}

	
}
