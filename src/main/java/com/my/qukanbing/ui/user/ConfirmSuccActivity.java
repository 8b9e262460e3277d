/*
 * Screen shown after registration. It logs a "reg_success" analytics event when created and offers
 * three ways out. Back just closes it. The verification button opens UauthActivity and closes this
 * screen. The later button closes every activity tracked by AppManager and then finishes itself.
 */
package com.my.qukanbing.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.common.UauthActivity;
import com.my.qukanbing.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册成功
 */
public class ConfirmSuccActivity extends BasicActivity implements View.OnClickListener
{
	private TextView titletext;
	private ImageView btn_back; 
	private Button btn_go_shiming,btn_latter; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmsucc);
		// Views must be looked up before initView sets text and attaches listeners to them.
		findViewById();
		initView();
		MobclickAgent.onEvent(this, "reg_success");
	}

	private void findViewById()
	{
		titletext= (TextView) findViewById(R.id.titletext);
		btn_back= (ImageView) findViewById(R.id.btn_back);
		
		btn_go_shiming= (Button) findViewById(R.id.btn_go_shiming);
		btn_latter=(Button) findViewById(R.id.btn_latter);
	}

	private void initView()
	{
		titletext.setText("用户认证");
		btn_back.setOnClickListener(this);
		btn_go_shiming.setOnClickListener(this);
		btn_latter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		      case R.id.btn_back:
			  this.finish();
			  break;
			  
		      case R.id.btn_go_shiming:
			  Utils.start_Activity(this,  UauthActivity.class);
			  this.finish();
			  break;
			  
		      case R.id.btn_latter:
                  // After AppManager closes its tracked activities, finish closes this screen as
                  // well.
                  AppManager.getInstance().killAllActivity();
			      this.finish();
			  break;
		}
	}
}
