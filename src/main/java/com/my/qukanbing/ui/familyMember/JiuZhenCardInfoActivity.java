/*
 * Shows one saved visit card of a family member, read from a serialized bean in the launching
 * Intent, and lets the user delete it. The top-right image opens a confirmation dialog. Confirming
 * posts the card's fields with func "03" to the "addMedicareNo" service. A successful delete
 * returns result code 2 and closes the screen.
 */
package com.my.qukanbing.ui.familyMember;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.JiuZhenKaBean;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 家庭成员 
 */
public class JiuZhenCardInfoActivity extends BasicActivity implements View.OnClickListener{

	private TextView titletext;
	private ImageView btn_back;
	private ImageView righttext;
	private TextView tv_username;

	private TextView tv_city, tv_hospitalname;
	private EditText tv_menzhen;
	/**
	 * patientName and cardId come from their own extras; cardId is sent as cardNo in the delete
	 * request rather than taken from the bean.
	 */
	private String patientName;
	private String cardId;
	private JiuZhenKaBean jiuZhenKaBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_member_jiuzhencard_info);
		findViewById();
		// getData must run before initView, which reads these fields to fill the labels.
		getData();
		initView();
	}



	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		righttext = (ImageView) findViewById(R.id.righttext);

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_hospitalname= (TextView) findViewById(R.id.tv_hospitalname);
		tv_menzhen= (EditText) findViewById(R.id.tv_menzhen);
	}

	private void getData() {
		patientName = getIntent().getStringExtra("patientName");
		cardId = getIntent().getStringExtra("cardId");
		jiuZhenKaBean = (JiuZhenKaBean) getIntent().getSerializableExtra("jiuZhenKaBean");
	}

	protected void initView() {
		titletext.setText("家庭成员");
		btn_back.setOnClickListener(this);
		righttext.setOnClickListener(this);
		if (!Utils.isNull(patientName)) {
			tv_username.setText(patientName);
		}
		// When the bean extra is absent, the card labels keep their layout defaults.
		if (!Utils.isNull(jiuZhenKaBean)) {
		tv_city.setText(jiuZhenKaBean.getCityName());
		tv_hospitalname.setText(jiuZhenKaBean.getHospitalName());
		tv_menzhen.setText(jiuZhenKaBean.getMedicareNo());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.righttext:
			// The card fields are read into local variables before the dialog opens so that the
			// confirm listener can capture them. They come from the bean as passed in, not from
			// the text fields, so an edited outpatient number is not what gets sent.
			String cityCode = jiuZhenKaBean.getCityCode();
			String cityName = jiuZhenKaBean.getCityName();
			int hospitalId = jiuZhenKaBean.getHospitalId();
			String hospitalName = jiuZhenKaBean.getHospitalName();
			String medicareNo = jiuZhenKaBean.getMedicareNo();
			int memberId = jiuZhenKaBean.getMemberId();
			// The delete request is issued only from the listener handed to DialogUtil.show, not
			// directly on the tap.
			DialogUtil.show(JiuZhenCardInfoActivity.this, 1, "删除就诊卡", "确定删除就诊卡？", null, null, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteJiuZhenKa(cityCode, cityName, hospitalId, hospitalName, medicareNo, memberId, cardId);
				}
			}, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the same parameter set as the add request and differs only in func "03". A loading
	 * overlay covers the request, and a server rejection is shown as its message plus the error
	 * code in parentheses.
	 */
	private void deleteJiuZhenKa(String cityCode, String cityName, int hospitalId, String hospitalName, String medicareNo, int memberId, String cardNo) {
//		func: 01 添加, 03 删除
		RequestParams params = new RequestParams(this,"addMedicareNo");
		params.put("cityCode", cityCode);
		params.put("cityName", cityName);
		params.put("hospitalId", hospitalId);
		params.put("hospitalName", hospitalName);
		params.put("medicareNo", medicareNo);
		params.put("memberId", memberId);
		params.put("cardNo", cardNo);
		params.put("func", "03");

		OkGo.post(RequestParams.getMainplatformUrl()).params(params.getParams()).execute(new RequestCallback() {
			@Override
			public void onSuccess(ResponseBean jsonBean) {
				super.onSuccess(jsonBean);
				// As when adding, the result code 2 is set and the screen closes only after the
				// server confirms the delete; on failure the user stays here.
				Intent intent=new Intent();
				setResult(2, intent);
				finish();
			}

			// On rejection no result is set and the screen stays open.
			@Override
			public void onFail(ResponseBean jsonBean) {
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

}
