/*
 * Adds a visit card for a family member: the user picks a city and a hospital from two dialogs,
 * types an outpatient number, and the activity posts them to the server. On creation the city
 * dialog starts loading cities. When the first city arrives, its name is shown and the hospital
 * dialog is asked for that city's hospitals, and each later city change repeats this. The activity
 * is the callback target of both dialogs, so the unprefixed onBefore, onFail, onError, onAfter,
 * firstLoad and changeHospital methods at the end belong to the hospital dialog. A successful add
 * returns result code 2 to the caller.
 */
package com.my.qukanbing.ui.familyMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.dialog.CityDialog;
import com.my.qukanbing.view.dialog.HospitalDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 家庭成员 
 */
public class JiuZhenCardAddActivity extends BasicActivity implements View.OnClickListener,CityDialog.CityCallback,HospitalDialog.HospitalCallback{

	private TextView titletext;
	private ImageView btn_back;

	private TextView tv_username;

	private LinearLayout ll_city;
	private TextView tv_city, tv_hospitalname;
	private LinearLayout ll_hospital;
	private EditText tv_menzhen;
	private Button btn_sure;

	/**
	 * Filled from the launching Intent in getData and sent unchanged with the add request;
	 * familyMemberId is -1 when the "FamilyMemberId" extra is absent.
	 */
	private String patientName;
	private int familyMemberId;
	private String cardId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member_jiuzhencard_add);
		// Views must be bound before initView attaches listeners, and getData must run before
		// initView so that patientName can be shown.
		findViewById();
		getData();
		//加载城市列表
		cityDialog =new CityDialog(JiuZhenCardAddActivity.this,JiuZhenCardAddActivity.this);
		cityDialog.cityRequest();
		// firstLoad(City) and changeCity both call hospitalDialog, so it has to be assigned before
		// the city list response is delivered.
		hospitalDialog =new HospitalDialog(JiuZhenCardAddActivity.this,JiuZhenCardAddActivity.this);

		initView();
	}

	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		tv_username = (TextView) findViewById(R.id.tv_username);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		tv_city = (TextView) findViewById(R.id.tv_city);
		ll_hospital= (LinearLayout) findViewById(R.id.ll_hospital);
		tv_hospitalname= (TextView) findViewById(R.id.tv_hospitalname);
		tv_menzhen= (EditText) findViewById(R.id.tv_menzhen);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	protected void initView() {
		titletext.setText("家庭成员");
		
		btn_back.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		ll_hospital.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		if (!Utils.isNull(patientName)) {
			tv_username.setText(patientName);
		}
	}

	private void getData() {
		patientName = getIntent().getStringExtra("patientName");
		familyMemberId = getIntent().getIntExtra("FamilyMemberId", -1);
		cardId = getIntent().getStringExtra("cardId");
	}

	/**
	 * Sends func "01" to the "addMedicareNo" service, which the info screen also uses with func
	 * "03" for deleting. A loading overlay is shown in onBefore and hidden in onAfter around the
	 * request.
	 */
	private void addJiuZhenKa(String cityCode, String cityName, int hospitalId, String hospitalName, String medicareNo, int memberId, String cardNo) {
//		func: 01 添加, 03 删除
		RequestParams params = new RequestParams(this,"addMedicareNo");
		params.put("cityCode", cityCode);
		params.put("cityName", cityName);
		params.put("hospitalId", hospitalId);
		params.put("hospitalName", hospitalName);
		params.put("medicareNo", medicareNo);
		params.put("memberId", memberId);
		params.put("cardNo", cardNo);
		params.put("func", "01");

		OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams()).execute(new RequestCallback() {
			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				Intent intent=new Intent();
				JiuZhenCardAddActivity.this.setResult(2, intent);
				JiuZhenCardAddActivity.this.finish();
			}

			@Override
			public void onFail(ResponseBean jsonBean) {
				// A server rejection shows its message followed by the error code in parentheses,
				// and the screen stays open so the user can change the input and retry.
				Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
			}



			@Override
			public void onError(Call call, Response response, Exception e) {
				Utils.showTipEmpty();
			}

			@Override
			public void onBefore(BaseRequest request) {
				showLoading("");
			}

			@Override
			public void onAfter(String s, Exception e) {
				hideLoading();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sure:
			//添加就诊卡
			String menzhenNo = tv_menzhen.getText().toString().trim();
			String cityName=tv_city.getText().toString().trim();
			String hospitalName=tv_hospitalname.getText().toString().trim();
			// Checks run in the order city, hospital, outpatient number and stop at the first
			// empty one. The hospital label is cleared whenever a new hospital list starts
			// loading, so a submit during that load is refused here.
			if(Utils.isNull(cityName)){
				Utils.showTip("请选择城市");
				return;
			}
			if(Utils.isNull(hospitalName)){
				Utils.showTip("请选择医院");
				return;
			}
			if (Utils.isNull(menzhenNo)) {
				Utils.showTip("门诊号不能为空");
				return;
			}
			// The values sent come from the objects currently selected in the dialogs, not from
			// the displayed text, which serves only for the emptiness checks above.
			City city = cityDialog.getCity();
			String cityCode = city.getCityId();
			String cityname = city.getCity();
			Hospital hospital = hospitalDialog.getHospital();
			int hospitalId = hospital.getHospitalId();
			String hospitalname = hospital.getName();
			// The request is asynchronous: the result is set and the activity finishes only when
			// the server accepts the card, so the caller gets result code 2 after a successful add.
			addJiuZhenKa(cityCode, cityname, hospitalId, hospitalname, menzhenNo, familyMemberId, cardId);
			break;
		case R.id.ll_city:
			cityDialog.show();
			break;
		case R.id.ll_hospital:
			hospitalDialog.show();
			break;
		default:
			break;
		}
	}


	/************************************
	 * 城市
	 *************************************/
	private CityDialog cityDialog;
	/**
	 * Only hides the city label; its previous text stays, so the city check in onClick still
	 * passes while cities reload.
	 */
	@Override
	public void onBeforeCity(BaseRequest request) {
		tv_city.setVisibility(View.GONE);
	}


	/**
	 * The first loaded city is made visible and immediately triggers the hospital list request for
	 * it.
	 */
	@Override
	public void firstLoad(City city) {
		tv_city.setVisibility(View.VISIBLE);
		tv_city.setText(city.getCity());
		hospitalDialog.hospitalRequest(city);

	}

	/**
	 * A city picked in the dialog replaces the label and reloads the hospitals for that city.
	 */
	@Override
	public void changeCity(City city) {
		tv_city.setText(city.getCity());
		hospitalDialog.hospitalRequest(city);
	}

	@Override
	public void onFailCity(ResponseBean jsonBean) {
		Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
	}


	@Override
	public void onErrorCity(Call call, Response response, Exception e) {
		Utils.showTipEmpty();
	}

	@Override
	public void onAfterCity(String s, Exception e) {
		if(cityDialog!=null&&cityDialog.getCity()==null){
		}		
	}

	/************************************
	 * 医院
	 *************************************/
	HospitalDialog hospitalDialog;
	/**
	 * Runs before a hospital list request. Hiding and clearing the label makes the hospital check
	 * in onClick fail until firstLoad(Hospital) fills it again.
	 */
	@Override
	public void onBefore(BaseRequest request) {
		tv_hospitalname.setVisibility(View.GONE);
		tv_hospitalname.setText("");
	}


	@Override
	public void onFail(ResponseBean jsonBean) {
		Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
	}


	@Override
	public void onError(Call call, Response response, Exception e) {
		Utils.showTipEmpty();
	}

	@Override
	public void onAfter(String s, Exception e) {

	}

	/**
	 * Shows the first hospital of a freshly loaded list; changeHospital later only replaces the
	 * name.
	 */
	@Override
	public void firstLoad(Hospital hospital) {
		tv_hospitalname.setVisibility(View.VISIBLE);
		tv_hospitalname.setText(hospital.getName());
	}

	@Override
	public void changeHospital(Hospital hospital) {
		tv_hospitalname.setText(hospital.getName());
	}


	
}
