/*
 * Shows an insurance account summary (year, balance, income and payments) for the family member in
 * the stored user. In demo mode it parses a bundled JSON string resource after a two-second delay.
 * Otherwise getPersonCount posts a CmiInquiry request and fills the same TextViews from the
 * response. Both paths parse into costdata, and the network path then uses it to choose between
 * the content view and the empty view.
 */
package com.my.qukanbing.ui.si;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.bean.Cost;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class CostQueryActivity extends BasicActivity implements
		View.OnClickListener {
	private TextView titletext;
	private LinearLayout Costdetail, Countchange;
	private ImageView btn_back;
	private TextView name, year, balance, income, cost;
	/**
	 * Stays null until a response parses, and onAfter reads null as the no-data case.
	 */
	Cost costdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_costquery);
		findViewById();
		initView();
		if(Constants.demoModel){
			showLoading("");
			// A Handler created in onCreate binds to the main thread's looper, so run updates
			// views on the UI thread 2000 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String d = getResources().getString(R.string.d);
					costdata = new Gson().fromJson(d,new TypeToken<Cost>(){}.getType());
					User user = UserUtils.getUser(CostQueryActivity.this);
					name.setText(user.getFamilyMember().getPatientName());
					year.setText(costdata.getYear());
					balance.setText(costdata.getBalance());
					income.setText(costdata.getAccountIncome());
					cost.setText(costdata.getAccountPay());

					// Demo mode always ends on the content view, hiding the empty view and
					// progress bar, then dismisses the loading indicator started above.
					findViewById(R.id.content).setVisibility(View.VISIBLE);
					findViewById(R.id.text_emptyview).setVisibility(View.GONE);
					findViewById(R.id.progressBar).setVisibility(View.GONE);
					hideLoading();
				}
			}, 2000);
		}else{
			getPersonCount();
			// 友盟统计 ：个人账户费用查询
			MobclickAgent.onEvent(this, "yibao_payment_query");
		}
	}

	/**
	 * Costdetails opens DoctorRecordsActivity and btn_back closes this screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Costdetails:
			Intent intent = new Intent(this, DoctorRecordsActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_back:
			finish();
			break;
		}
	}

	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		Costdetail = (LinearLayout) findViewById(R.id.Costdetails);
		Countchange = (LinearLayout) findViewById(R.id.Countchange);
		name = (TextView) findViewById(R.id.name);
		year = (TextView) findViewById(R.id.year);
		balance = (TextView) findViewById(R.id.balance);
		income = (TextView) findViewById(R.id.income);
		cost = (TextView) findViewById(R.id.cost);
	}

	/**
	 * Depends on findViewById having run first, because it dereferences the fields assigned there.
	 */
	protected void initView() {
		titletext.setText("费用查询");
		btn_back.setOnClickListener(this);
		Costdetail.setOnClickListener(this);
		Countchange.setOnClickListener(this);
	}

	private void getPersonCount() {
		User user = UserUtils.getUser(this);
		// The request URL is built from the insured place's access URL, not the main platform URL
		// used by ShoufukuanActivity.
		CityCBD cityCBD = UserUtils.getInsuredPlace(this);
		RequestParams params = new RequestParams(this,
				"CmiInquiry");
		// arg1 to arg3 carry the user number, the family member's card id and the patient name,
		// which identify whose account is queried.
		params.put("targetAction", "costQuery");
		params.put("arg1", user.getRealUserInfo().getUserNo());
		params.put("arg2", user.getFamilyMember().getCardId());
		params.put("arg3", user.getFamilyMember().getPatientName());
		params.put("overallArea", user.getRealUserInfo().getOverallArea());
		OkGo.post(RequestParams.getCustomPlatformUrl(cityCBD.getAccessUrl()))
				.params(params.getParams())
				.execute(new RequestCallback() {
					@Override
					public void onSuccess(ResponseBean jsonBean) {
						super.onSuccess(jsonBean);
							costdata =  new Gson().fromJson(
									jsonBean.getResponse(),new TypeToken<Cost>(){}.getType());
								User user = UserUtils.getUser(CostQueryActivity.this);
								name.setText(user.getFamilyMember().getPatientName());
								year.setText(costdata.getYear());
								balance.setText(costdata.getBalance());
								income.setText(costdata.getAccountIncome());
								cost.setText(costdata.getAccountPay());
							}


					@Override
					public void onFail(ResponseBean jsonBean) {
						super.onFail(jsonBean);
						Utils.showTipEmpty();
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						// Choosing views here rather than in onSuccess lets a failed request also
						// clear the progress bar. A parsed costdata shows the content; a null one
						// shows the empty view.
						if(costdata != null){
							findViewById(R.id.content).setVisibility(View.VISIBLE);
							findViewById(R.id.text_emptyview).setVisibility(View.GONE);
							findViewById(R.id.progressBar).setVisibility(View.GONE);
						}else{
							findViewById(R.id.content).setVisibility(View.GONE);
							findViewById(R.id.text_emptyview).setVisibility(View.VISIBLE);
							findViewById(R.id.progressBar).setVisibility(View.GONE);
						}
					}

					@Override
					public void onBefore(BaseRequest request) {
						super.onBefore(request);
					}
				});
	}
}
