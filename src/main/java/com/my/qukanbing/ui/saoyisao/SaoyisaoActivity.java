/*
 * Turns a camera QR scan into navigation. The scanner view hands decoded text to
 * onScanQRCodeSuccess, which routes it by prefix. Auth-state links either go back to the caller as
 * a result or open a web page that carries the user's access token. Other text is split at its
 * first colon into an action and a payload, then sent to a payment, fee, login, web or
 * plain-result screen. The camera runs between onStart and onStop, and a checkbox toggles the
 * flashlight.
 */
package com.my.qukanbing.ui.saoyisao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;
import com.my.qukanbing.bean.HospitalFeeItem;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.godoctor.ChufangPayActivity;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

import java.net.URLEncoder;

public class SaoyisaoActivity extends BasicActivity implements QRCodeView.Delegate {
	/**
	 * Created in onCreate and used by every lifecycle method, so it must be set before onStart
	 * runs.
	 */
	private QRCodeView mQRCodeView;
	CheckBox button_openorcloseClick;
	@Override
	public void onScanQRCodeSuccess(String result) {
		LOG.LogShitou("二维码结果" + result);
		if (result.startsWith("http://scan.example/scan/auth?state=")
				|| result.startsWith("http://pharmacy.example:8089/pharmacy-mainweb/scan/auth?state=")
				||result.startsWith("?state=")) {
			// The flag extra is read from the intent that launched this screen.
			String action = getIntent().getStringExtra("flag");
			// Concatenating with "" turns a missing extra into the text "null", so the comparison
			// cannot throw and simply fails.
			if ("qrcodepay_fromweb".equalsIgnoreCase("" + action)) {
				Intent intent = new Intent();
				intent.putExtra("text", result);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				User user = UserUtils.getUser(this);
				Intent intent2 = new Intent(this, WebTbsActivity.class);
				// The whole scanned text is URL-encoded so that it travels as a single data query
				// parameter.
				intent2.putExtra("url", "http://203.0.113.20:8008/ecard/open.jsp?access_token=" + user.getAccess_token() + "&data=" + URLEncoder.encode(result));
				Utils.start_Activity(this, intent2);
			}
		} else {
			// "action:text" form; without a colon the whole result is used
			int index = result.indexOf(":");
			// For example, "pdopay:123" gives action "pdopay" and text "123". Only the first colon
			// splits, so any later colons stay in the text.
			if (index >= 0 && result.length() > index) {
				String action = result.substring(0, index);
				String text = result.substring(index + 1);
				LOG.LogShitou("截取" + action + " -- " + text);
				if (action.equals("pdopay")) {
					LOG.LogShitou("药店支付计入" + action + " -- " + text);
					Intent intent = new Intent(this, SaoYiSaoResultActivity.class);
					intent.putExtra("action", action);
					intent.putExtra("text",text);
					Utils.start_Activity(this, intent);
					finish();
				} else if (action.equals("医院场景")) {
					if (text.equals("微信支付")) {

					} else if (text.equals("医保支付")) {

					} else if (text.equals("医保混合支付")) {

					}

				} else if (action.equals("药店场景") || action.equals("线下商超")) {

				} else if (action.equals("hisfee")||
						result.startsWith("http://scan.example/scan/auth?medicareNo=123&hiFeeNo=000011115555")) {
					  	// The hospital comes from a JSON string resource, parsed with Gson.
					  	String	jsonstrc= getResources().getString(R.string.c);
					Hospital hospital= new Gson().fromJson(jsonstrc, Hospital.class);

					HospitalFee hf=new HospitalFee();
					hf.setCreateTime("2017-10-20 11:34:39");
					hf.setDoctorName("张三");
					hf.setHiFeeNo("saoyisao0001");
					hf.setOrganName("便民门诊");
					hf.setPatientAmount(0.00);
					hf.setPatientName("王五");
					hf.setReservation("1658412");
					hf.setSerialNumber("1658412");
					hf.setSettleAmount(1.75);
					hf.setSettleType("普通门诊");
					hf.setVisitDate("2017-10-20 11:34:39");


					HospitalFeeItem hf1=new HospitalFeeItem();
					hf1.setFeeItemAllAmount(1.00);
					hf1.setFeeItemAmount(1.00);
					hf1.setFeeItemName("阿苯达唑片");
					hf1.setFeeItemNum(10);
					hf1.setFeeItemStandard("0.2g*10s");
					hf1.setFeeItemUnit("片");

					HospitalFeeItem hf2=new HospitalFeeItem();
					hf2.setFeeItemAllAmount(0.50);
					hf2.setFeeItemAmount(0.50);
					hf2.setFeeItemName("挂号费");
					hf2.setFeeItemNum(1);
					hf2.setFeeItemStandard("");
					hf2.setFeeItemUnit("次");

					HospitalFeeItem hf3=new HospitalFeeItem();
					hf3.setFeeItemAllAmount(0.25);
					hf3.setFeeItemAmount(0.25);
					hf3.setFeeItemName("门诊诊查费(副主任医师及以上");
					hf3.setFeeItemNum(1);
					hf3.setFeeItemStandard("");
					hf3.setFeeItemUnit("次");


					// Items are appended to the list the fee object already holds, so
					// getHospitalFeeItem must return a non-null list.
					hf.getHospitalFeeItem().add(hf1);
					hf.getHospitalFeeItem().add(hf2);
					hf.getHospitalFeeItem().add(hf3);
					Intent intent = new Intent(this,ChufangPayActivity.class);
					intent.putExtra("hospital", hospital);
					intent.putExtra("hospitalFee",hf);
					Utils.start_Activity(this, intent);
					finish();
				} else if(result.startsWith(getString(R.string.scan_login_url))){
					Intent intent = new Intent(this, ScanLoginActivity.class);
					intent.putExtra("qrcodetext", result);
					Utils.start_Activity(this, intent);
					finish();
				}else if (action.equals("login") && text.startsWith(getString(R.string.scan_login_url))) {
					Intent intent = new Intent(this, ScanLoginActivity.class);
					intent.putExtra("qrcodetext", text);
					Utils.start_Activity(this, intent);
					finish();
				}else if(result.startsWith("http")||result.startsWith("www.")){
					Intent intent2 = new Intent(this, WebTbsActivity.class);
					intent2.putExtra("url", result);
					Utils.start_Activity(this, intent2);
					finish();

				} else {
					//直接跳转到全屏界面
					Intent intent = new Intent(this, SaoYiSaoResultActivity.class);
					intent.putExtra("text",result);
					Utils.start_Activity(this, intent);
					finish();
				}
			}else{//直接跳转到全屏界面
				if(result.startsWith("http")||result.startsWith("www.")){
					Intent intent2 = new Intent(this, WebTbsActivity.class);
					intent2.putExtra("url", result);
					Utils.start_Activity(this, intent2);
					finish();

				}else{
					//直接跳转到全屏界面
					Intent intent = new Intent(this, SaoYiSaoResultActivity.class);
					intent.putExtra("text",result);
					Utils.start_Activity(this, intent);
					finish();
				}
			}

			// Only non-auth scans reach this point. Branches that start no screen, such as the
			// empty scene branches, still vibrate and stop detection, so the user must leave and
			// return to scan again.
			vibrate();
			mQRCodeView.stopSpot();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Detection starts again each time the screen becomes visible, which undoes the stopSpot
		// after a scan.
		mQRCodeView.startCamera();
		mQRCodeView.startSpotAndShowRect();
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		Utils.showTip("扫码失败");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saoyisao);
		button_openorcloseClick = findViewById(R.id.button_openorcloseClick);
		mQRCodeView = findViewById(R.id.zxingview);
		mQRCodeView.setDelegate(this);
		// While the box is checked, the flashlight stays on.
		button_openorcloseClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mQRCodeView.openFlashlight();
				} else {
					mQRCodeView.closeFlashlight();
				}
			}
		});

	}

	@Override
	protected void onStop() {
		// The camera is released before the superclass call; it is opened again in onStart.
		mQRCodeView.stopCamera();
		super.onStop();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds.
		vibrator.vibrate(200);
	}

	@Override
	protected void onDestroy() {
		// Frees the scanner view's resources when the activity is destroyed.
		mQRCodeView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Takes a View parameter, which fits a click handler set from the layout.
	 */
	public void back(View v)
	{
		finish();
	}

}
