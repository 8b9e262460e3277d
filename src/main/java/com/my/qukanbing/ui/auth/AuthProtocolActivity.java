/*
 * Shows the personal-account payment agreement and lets the user move on to adding a member only
 * once its checkbox is ticked. Ticking the box changes only the continue button's background. The
 * real gate is the isChecked test in onClick, which either opens AuthMemberAddActivity, forwarding
 * any patientName and cardId extras this screen was given, or shows a prompt dialog. An analytics
 * event is recorded each time the screen is created.
 */
package com.my.qukanbing.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class AuthProtocolActivity extends BasicActivity implements View.OnClickListener {
	/** 标题 */
	private TextView titletext;
	/** 返回 */
	private ImageView btn_back;
	/** 继续 */
	private Button btn_continue;
	/** 同意协议多选框 */
	private CheckBox checkbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_protocol);
		findById();
		initView();
		// Records the agreement-page view with Umeng analytics under a fixed event id.
		MobclickAgent.onEvent(this, "yibao__auth_agreement");

	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		titletext.setText("");
		btn_back.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
	}

	/**
	 * 根据id找控件
	 */
	private void findById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// The listener only restyles the button to show the state and never disables it, so
		// onClick still has to test the box itself.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_continue.setBackgroundResource(R.drawable.btn_single_blue);
				} else {
					btn_continue.setBackgroundResource(R.drawable.btn_blue_enable_shape);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_goback:
				AppManager.getInstance().killActivity(this);
				break;
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_continue:// 继续
				if (checkbox.isChecked()) {
					Intent intent = new Intent(this, AuthMemberAddActivity.class);
					// Each extra is copied only when Utils.isNull reports it present, so the add
					// screen receives just the values this screen was launched with.
					if (!Utils.isNull(getIntent().getStringExtra("patientName"))) {
						intent.putExtra("patientName", getIntent().getStringExtra("patientName"));
					}
					if (!Utils.isNull(getIntent().getStringExtra("cardId"))) {
						intent.putExtra("cardId", getIntent().getStringExtra("cardId"));
					}
					Utils.start_Activity(this, intent);
					// The agreement screen closes after starting the next one, so it is no longer
					// beneath the add screen.
					finish();
				} else {
					// Shown when continue is pressed with the box unticked; no navigation takes
					// place.
					DialogUtil.show(this, 2, null, "请阅读并同意个人账户代为支付相关规定", null, null, null, null);
				}
				break;


		}
	}

}
