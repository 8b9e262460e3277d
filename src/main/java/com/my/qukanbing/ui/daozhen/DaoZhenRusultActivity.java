/*
 * Shows the result of a symptom check: the advice text and the departments passed in by the
 * caller, plus a list of nearby hospitals with matching departments fetched from the server.
 * onCreate binds the views, then reads the intent extras and sets up the list, then sends one
 * location-based request. The request callback parses the reply into Department rows, fills the
 * adapter and resizes the list. Tapping a row opens that department's doctor page. The footer
 * button opens the full hospital list.
 */
package com.my.qukanbing.ui.daozhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.Department;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.db.DatabaseHelper;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.daozhen.adapter.NearSuggestHPAdapter;
import com.my.qukanbing.ui.godoctor.DoctorHomeActivity;
import com.my.qukanbing.ui.godoctor.HospitalActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.listview.ListViews;

import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DaoZhenRusultActivity extends BasicActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ImageView back;
	private ListViews listview;
	private NearSuggestHPAdapter adapter;
	private Button more;
	private String department;
	private TextView titletext;
	private TextView advise;
	private DatabaseHelper db;
	private View foot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daozhen_result);
		// The order matters: initView reads the department extra and creates the adapter, and the
		// request built next uses both.
		findViewById();
		initView();
		nearHospitalByDepartRequest();
	}
	
	protected void findViewById(){
		titletext=(TextView) findViewById(R.id.titletext);
		advise=(TextView) findViewById(R.id.advise);
		back = (ImageView) findViewById(R.id.btn_back);
		listview=(ListViews) findViewById(R.id.daozhen_result_list);
		listview.setOnItemClickListener(this);
		// The footer is inflated without a parent because it is attached to the list later, in
		// initView.
		foot = View.inflate(DaoZhenRusultActivity.this, R.layout.advise_foot_view, null);
		more=(Button) foot.findViewById(R.id.more_hospital);
	}
	
	protected void initView(){
		titletext.setText("诊断结果");
		advise.setText(getIntent().getStringExtra("advise"));
		db=new DatabaseHelper(this);
		back.setOnClickListener(this);
		// The footer is added before setAdapter because older platform versions only accept
		// footers added before an adapter is set.
		listview.addFooterView(foot);
		adapter = new NearSuggestHPAdapter(this);
		listview.setAdapter(adapter);
		more.setOnClickListener(this);
		department=getIntent().getStringExtra("department");
		// Full-width commas become ASCII commas, so a value such as "内科，外科 " is sent as "内科,外科" in
		// departmentNum.
		department=department.replace("，", ",").trim();
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.more_hospital:
				Intent intent = new Intent(DaoZhenRusultActivity.this, HospitalActivity.class);
				Utils.start_Activity(this, intent);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long paramLong) {
		// The footer row is also clickable. The wrapped adapter returns the footer's null data
		// object for it, so the instanceof check opens a doctor page only for real Department
		// rows.
		Object obj = parent.getAdapter().getItem(position);
		if(obj!=null&&obj instanceof Department){
			Department dp=(Department)obj;
			Intent intent = new Intent(DaoZhenRusultActivity.this, DoctorHomeActivity.class);
			intent.putExtra("hospitalId",dp.getHospitalId());
			intent.putExtra("departmentId",dp.getDepartmentId());
			Utils.start_Activity(this, intent);
		}
	}
	
	/**
	 * Asks the server for nearby hospitals that have the given departments, using the location the
	 * application keeps. With no location yet, a tip is shown and no request is sent.
	 */
	public void nearHospitalByDepartRequest() {
		BDLocation location = BaseApplication.getBaseApplication().getLocation();
		if (location == null) {
			Utils.showTipEmpty();
			return;
		}
		RequestParams params = new RequestParams(this, "NearHospitalByDepart");
		params.put("departmentNum", department);
		params.put("userlongitude", location.getLongitude());// 用户所在经度
		params.put("userlatitude", location.getLatitude());// 用户所在纬度
		
		// The request is tagged with this activity. The loading indicator shown in onBefore is
		// hidden in onAfter, which runs after any of success, fail or error.
		OkGo.post(RequestParams.getSubPlatformUrl()).tag(this).params(params.getParams())
				.execute(new RequestCallback() {
					@Override
					public void onBefore(BaseRequest request) {
						showLoading("");
					}
					@Override
					public void onSuccess(ResponseBean jsonBean) {
						super.onSuccess(jsonBean);
						Gson gson = new Gson();
						// The response item is a JSON array of departments, each carrying the
						// hospital and department ids used on click.
						List<Department> objlist = gson.fromJson(jsonBean.getResponseItem(), new TypeToken<List<Department>>(){}.getType());
						adapter.setData(objlist);
						// After new rows arrive, the list's height is recalculated to fit all of
						// them.
						Utils.setListViewHeightBasedOnChildren(listview);
					}
					@Override
					public void onFail(ResponseBean jsonBean) {
						Utils.showTipError(jsonBean.getMsg()+"("+jsonBean.getErrorcode()+")");
					}
					@Override
					public void onError(Call call, Response response, Exception e) {
						Utils.showTipEmpty();
					}
					@Override
					public void onAfter(String t, Exception e) {
						hideLoading();
					}
				});
	}
	
	/**
	 * Orders Hospital objects by their distance string parsed as a double, nearest first. For
	 * example, "1.2" sorts before "3.5", and equal distances compare as 0.
	 */
	class ComparatorMap implements Comparator {

        public int compare(Object arg0, Object arg1) {
			Hospital hospital0 = (Hospital) arg0;
			Hospital hospital1 = (Hospital) arg1;
			double double0 = Double.parseDouble(hospital0.getDistance());
			double double1 = Double.parseDouble(hospital1.getDistance());
			if (double0-double1>0)
				return 1;
			else if (double0-double1<0)
				return -1;
			else
				return 0;
        }
    }

	
}
