/*
 * Lets the user confirm a login from a scanned QR code. The scanned text arrives in the
 * "qrcodetext" extra and is kept until the login button is pressed. In demo mode the page just
 * reports success and closes. Otherwise qrcodeLogin posts to a URL derived from that text, adding
 * fields from the stored user. It closes the page only when the JSON reply reports success.
 */
package com.my.qukanbing.ui.saoyisao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 扫描登陆页面
 */
public class ScanLoginActivity extends BasicActivity implements View.OnClickListener{

	private TextView tv_close;
	private Button btn_login;
	private String qrcodetext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scanlogin);
		qrcodetext=getIntent().getStringExtra("qrcodetext");
		findById();
		initView(); 
	}

	private void findById() {
		tv_close = (TextView)findViewById(R.id.tv_close);
		btn_login = (Button)findViewById(R.id.btn_login);
	}

	private void initView() {
		tv_close.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Demo mode skips the network request entirely.
			if(Constants.demoModel){
				Utils.showTip("授权成功 ");
				finish();
				return;
			}			
			qrcodeLogin(qrcodetext); 
			break;
		case R.id.tv_close:
			finish();
			break;		
		}
	}

	public void qrcodeLogin(String url ) {
		final User user= UserUtils.getUser(this);
		String newurl=Utils.TruncateUrl(url);
		// The form parameters start from Utils.urlSplit of the full scanned text, while the post
		// target comes from Utils.TruncateUrl of the same text.
		Map<String, String> map= Utils.urlSplit(url);
		// Map.put overwrites any "carId" or "socialsecurityNO" value that came from the scanned
		// text with the stored user's values.
		map.put("carId",user.getFamilyMember().getCardId());
		map.put("socialsecurityNO",user.getRealUserInfo().getVisitcardNum());
		LOG.LogShitou("授权登录中  newurl="+newurl+";"+new Gson().toJson(map));
		// Tagging with the activity ties the request to this page.
		OkGo.<String>post(newurl).params(map)
				.tag(this).execute(new StringCallback() {

					// 请求之前的预处理
					@Override
					public void onBefore(BaseRequest request) {
						showLoading("授权登录中");
					}
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							JSONObject jsonObject=new JSONObject(s);
							boolean success=false;
							// A missing, null or false "success" key all count as failure.
							if (!jsonObject.isNull("success")&&jsonObject.getBoolean("success")) {
								success=true;
							}
							// The message defaults to empty when "msg" is absent or null, so the
							// tip may be blank.
							String msg="";
							if (!jsonObject.isNull("msg")) {
								msg=jsonObject.getString("msg") ;
							}
							// Both branches show the server message; only success closes the page,
							// and a failure leaves it open so the user can retry.
							if (success) {
								Utils.showTip(msg);
								finish();
							}else{
								Utils.showTip(msg);
							}
						} catch (Exception e) {
							// A reply that fails to parse is only printed; no tip is shown and the
							// page stays open.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						// The response text is appended only when a response exists.
						Utils.showTip("网络异常"+(response == null ? "" : response.toString()));
					}

					@Override
					public void onAfter(String s, Exception e) {
						// Runs after both success and error, so the loading dialog from onBefore
						// is always dismissed.
						hideLoading();
					}
				});

  	}

	/**
	 * Closes the page, just as tapping tv_close does.
	 */
	public void cancleLogin(View view){
		finish();
	}
	
}
