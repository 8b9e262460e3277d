/*
 * Runs a search screen where the user types a keyword or picks a saved history entry. Submitting
 * from the keyboard saves the term to history and posts a GlobalSearch request. The returned
 * doctors and hospitals are merged into one list and shown in hospital_list through a
 * SearchAdapter. Taps are routed by comparing the tapped list's adapter with the three adapter
 * fields, so a tap opens a hospital or doctor detail screen or runs a new search. findViewById
 * must run before initView, because initView attaches listeners and adapters to the views it looks
 * up.
 */
package com.my.qukanbing.ui.godoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.SearchResultBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.adapter.SearchAdapter;
import com.my.qukanbing.util.SharedPreUtil;
import com.my.qukanbing.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BasicActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher,TextView.OnEditorActionListener {
	private ListView hospital_list,doctor_list;
	private EditText edit_find;
	/**
	 * 点击搜索后下面的view
	 */
	private View activity_find_item2;
	private ListView listview_find_ss;
	private TextView btn_qc,btn_qx;
	private ArrayList<String> historys;
	private ArrayAdapter<String> simpleAdapter, historyAdapter;
	private SearchAdapter searchAdapter;
	private ArrayList<String> simpleResults;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sear);
		findViewById();
		initView();
	}
	

	/**
	 * Posts the keyword as "keyWord" to the sub-platform URL, showing the loading indicator in
	 * onBefore and hiding it in onAfter. Results replace the list only when at least one doctor or
	 * hospital came back, so an empty result leaves the previous rows on screen.
	 */
	private void globalSearch(String keyWord){
		final RequestParams params = new RequestParams(this, "GlobalSearch");
		params.put("keyWord", keyWord);
		PostRequest post = OkGo.post(RequestParams.getSubPlatformUrl())
				.params(params.getParams());
		post.execute(new RequestCallback() {
			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				Gson gson = new Gson();
				SearchResultBean searchResultBean = gson.fromJson(jsonBean.getResponse(), SearchResultBean.class);
				doctors = searchResultBean.getDoctors();
				hospitals = searchResultBean.getHospitals();
				// Doctors go in before hospitals: 2 doctors and 3 hospitals give doctors at
				// positions 0-1 and hospitals at 2-4. onItemClick tells them apart by the
				// adapter's view type, not by position.
				List<Object> found = new ArrayList<Object>();
				found.addAll(doctors);
				found.addAll(hospitals);
				// searchAdapter is rebuilt on every search with results, and onItemClick tells lists
				// apart by adapter identity, so it must keep matching this field.
				if (found.size() > 0) {
					objects = found;
					searchAdapter = new SearchAdapter(SearchActivity.this,objects);
					hospital_list.setAdapter(searchAdapter);
				}

			}

			@Override
			public void onFail(ResponseBean jsonBean) {
				super.onFail(jsonBean);
			}
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				showLoading("");
			}
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				hideLoading();
			}
		});
	}

	/**
	 * Only assigns the view fields; initView depends on all of them being set.
	 */
	protected void findViewById() {
		hospital_list = (ListView) this.findViewById(R.id.hospital_list);
		doctor_list = (ListView) this.findViewById(R.id.doctor_list);
		edit_find = (EditText) this.findViewById(R.id.edit_find);
		activity_find_item2 = this.findViewById(R.id.activity_find_item2);
		listview_find_ss = (ListView) this
				.findViewById(R.id.listview_find_ss);
		btn_qc = (TextView) this.findViewById(R.id.btn_qc);
		btn_qx = (TextView) this.findViewById(R.id.btn_qx);
	}

	/**
	 * Set by the latest non-empty search; objects is the same list handed to searchAdapter and
	 * indexed by onItemClick.
	 */
	private List<SearchResultBean.DoctorsBean> doctors;
	private List<SearchResultBean.HospitalsBean> hospitals;
	private List<Object> objects;

	protected void initView(){
		hospital_list.setOnItemClickListener(this);
		doctor_list.setOnItemClickListener(this);
		listview_find_ss.setOnItemClickListener(this);
		edit_find.addTextChangedListener(this);
		edit_find.setOnEditorActionListener(this);
		btn_qc.setOnClickListener(this);
		btn_qx.setOnClickListener(this);

		// simpleResults backs simpleAdapter and starts empty, so both lists begin by showing
		// activity_find_item2 as their empty view.
		simpleResults = new ArrayList<String>();

		simpleAdapter = new ArrayAdapter<String>(this,
				R.layout.item_simple_search, R.id.tip_name, simpleResults);
		hospital_list.setEmptyView(activity_find_item2);
		hospital_list.setAdapter(simpleAdapter);
		doctor_list.setEmptyView(activity_find_item2);
		doctor_list.setAdapter(simpleAdapter);

		SharedPreUtil sp = new SharedPreUtil(this);
		historys = sp.loadSearchHistory();

		historyAdapter = new ArrayAdapter<String>(this,
				R.layout.item_simple_search, R.id.tip_name, historys);
		// A loaded history whose first entry matches this literal is treated as no history: the
		// list is emptied and the clear button hidden before the adapter is attached.
		if (""==historys.get(0)) {
			historys.clear();
			btn_qc.setVisibility(View.GONE);
		}
		listview_find_ss.setAdapter(historyAdapter);

		// Focuses the box so the user can type straight away.
		edit_find.requestFocus();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// hospital_list switches from simpleAdapter to the current searchAdapter after the first
		// search with results, so the same list can match different branches over time.
		Adapter adapter = parent.getAdapter();
		if (adapter.equals(searchAdapter)) {
			SearchAdapter s = (SearchAdapter) adapter;
			// View type 0 is a hospital row: status 1 opens its detail screen with hospitalId,
			// status 0 shows a coming-soon tip, and any other status does nothing. View type 1 is
			// a doctor row.
			if (s.getItemViewType(position) == 0) {
				SearchResultBean.HospitalsBean hospitalsBean = (SearchResultBean.HospitalsBean) objects.get(position);
				if (1==hospitalsBean.getStatus()){
					//跳转医院 详情
					int hospitalId = hospitalsBean.getHospitalId();
					Intent intent = new Intent(SearchActivity.this,HospitalDetailActivity.class);
					intent.putExtra("hospitalId",hospitalId);
					startActivity(intent);
				}else if (hospitalsBean.getStatus()==0){
					Utils.showTipInfo("即将开通");
				}
			}else if(s.getItemViewType(position) == 1){
				SearchResultBean.DoctorsBean doctorsBean = (SearchResultBean.DoctorsBean) s.getItem(position);
				//跳转 医生详情
				Intent intent = new Intent(SearchActivity.this,DoctorDetailActivity.class);
				intent.putExtra("hospitalId",doctorsBean.getHospitalId());
				// The doctor and department ids are sent as strings through the ""+ concatenation,
				// while hospitalId keeps its own type.
				intent.putExtra("doctorId",""+doctorsBean.getDoctorId());
				intent.putExtra("departmentId",""+doctorsBean.getDepartmentId());
				startActivityForResult(intent,1);
			}
		} else if (adapter.equals(simpleAdapter)) {
			// Choosing a suggestion fills the box, moves the caret to the end and searches at
			// once; unlike the keyboard path, it does not save the term to history.
			String clickItem = simpleResults.get(position);
			edit_find.setText(clickItem);
			edit_find.setSelection(clickItem.length());
			// 执行搜索
			globalSearch(clickItem);
		} else if (adapter.equals(historyAdapter)) {
			String clickItem = historys.get(position);
			edit_find.setText(clickItem);
			edit_find.setSelection(clickItem.length());
			globalSearch(clickItem);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears both the stored history and the in-memory list; notifyDataSetChanged is needed
		// because historyAdapter wraps the same historys list.
		case R.id.btn_qc:
			SharedPreUtil sp = new SharedPreUtil(this);
			sp.clearSearchHistory();
			historys.clear();
			historyAdapter.notifyDataSetChanged();
			btn_qc.setVisibility(View.GONE);
			break;
		case R.id.btn_qx:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The TextWatcher callbacks are empty, so typing alone never triggers a search.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Handles only IME_ACTION_SEARCH and returns true only for non-blank trimmed text, so the
	 * editor's default handling runs for other actions and for blank input. For example, "  flu "
	 * is saved and searched as "flu".
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean ret = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchContent = v.getText().toString().trim();
			if (null != searchContent && !"".equals(searchContent)) {
				// 执行搜索
				ret = true;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_find.getWindowToken(), 0);
				SharedPreUtil sp = new SharedPreUtil(this);
				sp.saveSearchHistory(searchContent);
				globalSearch(searchContent);
			} else {
				Utils.showTipInfo("输入不能为空哦！");
			}
		}
		return ret;
	}
}
