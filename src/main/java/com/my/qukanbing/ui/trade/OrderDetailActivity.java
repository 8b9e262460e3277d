/*
 * Shows the order detail screen: onCreate inflates its layout, titles the bar "说明", makes the
 * title bar's left area close the activity, then calls bindView.
 */
package com.my.qukanbing.ui.trade;

import android.os.Bundle;
import android.view.View;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;

public class OrderDetailActivity extends BasicActivity {
	

	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {

	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_trade_orderdetail);

	  getTitleBar().setTitle("说明");
	  getTitleBar().setLeftLayoutClickListener(
			  new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});

	  bindView();


	 }

	 public void bindView(){

	 }

}
