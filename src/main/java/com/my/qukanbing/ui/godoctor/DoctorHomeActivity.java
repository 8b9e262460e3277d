/*
 * Hosts a doctor-selection screen as a TabHost with two tabs, each started as its own activity
 * from this activity's launching intent: DoctorAllActivity in tab1 and DotorDateActivity in tab2.
 * The two header buttons restyle themselves and call switchFragment. switchFragment records a type
 * through loadFragment and then switches the tab by its tag.
 */
package com.my.qukanbing.ui.godoctor;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.umeng.analytics.MobclickAgent;

public class DoctorHomeActivity extends TabActivity implements View.OnClickListener {
	TabHost tabHost;
	ImageView btn_back;

	// button 的点击操作
	private Button btn_message, btn_call;

	// 标题
	TextView titletext;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_doctior_home);
		// 向Manager里放置activity
		AppManager.getInstance().addActivity(this);
		findView();
		initView();
		MobclickAgent.onEvent(DoctorHomeActivity.this, "guahao_list_doc");
	}

	public void findView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		// tab标签
		btn_message = (Button) findViewById(R.id.btn_message);
		btn_call = (Button) findViewById(R.id.btn_call);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
	}

	public void initView() {
		btn_back.setOnClickListener(this);
		titletext.setText("选择医生");
		btn_message.setOnClickListener(onClicker);
		btn_call.setOnClickListener(onClicker);
		// setup must run on a TabHost obtained through findViewById before any tab is added.
		tabHost.setup();
		// 标签
		TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1")
				.setIndicator("", getResources().getDrawable(R.drawable.logo))
				.setContent(getTabItemIntentLeft());
		tabHost.addTab(tab1);
		TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2")
				.setIndicator("", getResources().getDrawable(R.drawable.logo))
				.setContent(getTabItemIntentRight());
		tabHost.addTab(tab2);
		// Records the starting type before any button is pressed; with the mapping in loadFragment
		// this stores 2.
		loadFragment(1);
	}

	/**
	 * The pressed button gets blue text and the selected background, and the other gets white text
	 * and the unselected background. The back button uses the activity's own onClick instead.
	 */
	private View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/**
			 * 按钮1
			 */
			case R.id.btn_message:
				btn_message.setTextColor(Color.parseColor("#3574D5"));
				btn_call.setTextColor(Color.WHITE);
				btn_message.setBackgroundResource(R.drawable.shape_select_blue_s);
				btn_call.setBackgroundResource(R.drawable.shape_select_blue_n);
				switchFragment(1);
				break;
			/**
			 * 按钮2
			 */
			case R.id.btn_call:
				btn_message.setTextColor(Color.WHITE);
				btn_call.setTextColor(Color.parseColor("#3574D5"));
				btn_message.setBackgroundResource(R.drawable.shape_select_blue_n);
				btn_call.setBackgroundResource(R.drawable.shape_select_blue_s);
				switchFragment(2);
				break;
			}
		}
	};
	public static final int MESSAGE_FRAGMENT_TYPE = 1;
	public static final int CALL_FRAGMENT_TYPE = 2;
	public int currentFragmentType = -1;

	/**
	 * 
	 * 分页
	 */
	private Intent getTabItemIntentLeft() {
		// getIntent returns this activity's own intent, so this changes its target class and hands
		// it to the tab, carrying every extra this activity was started with.
		// getTabItemIntentRight does the same.
		Intent intent = getIntent();
		intent.setClass(DoctorHomeActivity.this, DoctorAllActivity.class);
		return intent;
	}

	/**
	 * 
	 * 分页
	 */
	private Intent getTabItemIntentRight() {
		Intent intent = getIntent();
		intent.setClass(DoctorHomeActivity.this, DotorDateActivity.class);
		return intent;

	}

	// 切换到对应的标签页
	private void switchFragment(int type) {
		// Types other than MESSAGE_FRAGMENT_TYPE and CALL_FRAGMENT_TYPE change nothing.
		switch (type) {
		/**
		 * 第一个
		 */
		case MESSAGE_FRAGMENT_TYPE:
			loadFragment(MESSAGE_FRAGMENT_TYPE);
			tabHost.setCurrentTabByTag("tab1");
			break;
		/**
		 * 第二个
		 */
		case CALL_FRAGMENT_TYPE:
			loadFragment(CALL_FRAGMENT_TYPE);
			tabHost.setCurrentTabByTag("tab2");
			break;
		}
	}

	// 记录当前的类型
	private void loadFragment(int type) {
		// Stores the other constant's value: type 2 records 1 and any other type records 2, so
		// switchFragment(1) leaves currentFragmentType at 2.
		if (type == 2) {
			currentFragmentType = 1;
		} else {
			currentFragmentType = 2;
		}
	}

}
