/*
 * Shows the result of a scan, taken from the "text" and "action" intent extras. When the action is
 * "pdopay", the text is split on commas and handed to the payment helper; any other action, or
 * none, just displays the text.
 */
package com.my.qukanbing.ui.saoyisao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.pay.gouyaoplugin.PayGouyaoPluginUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.LOG;
import com.my.qukanbing.util.Utils;

public class SaoYiSaoResultActivity extends BasicActivity {
	TextView tv_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saoyisaoresult);
		AppManager.getInstance().addActivity(this);
		tv_text=findViewById(R.id.tv_text);
		String text=getIntent().getStringExtra("text");
		String action=getIntent().getStringExtra("action");
		if(Utils.isNull(action)){
			// Concatenating with "" makes a missing extra display as the string "null" rather than
			// passing null to setText.
			tv_text.setText(text+"");
		}else {
//			pdopay,1,1522924155265
			if(action.equals("pdopay")){
				String[] stritems = text.split(",");
				// Fewer than three comma fields shows a tip and closes the page before the payment
				// helper is touched.
				if(stritems.length<3){
					Utils.showTip("数据异常");
					finish();
					return;
				}
				LOG.e("pdopay=",stritems[0]+"   --   "+stritems[1]+" --  "+stritems[2]);
				PayGouyaoPluginUtil	payGouyaoUtil = PayGouyaoPluginUtil.getInstance();
				// The whole split array is passed to init, so any fields beyond the three logged
				// ones go along too; init must run before pay.
				payGouyaoUtil.init(getFragmentManager(), this, stritems);
				payGouyaoUtil.pay(1);
			}else {
				tv_text.setText(text+"");
			}
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.titletext)).setText("扫码结果");
	}

}
