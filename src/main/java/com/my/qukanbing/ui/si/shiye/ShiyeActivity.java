/*
 * Acts as the entry menu for unemployment services. The back button closes the screen. One row
 * opens the face-verification screen and another opens the query screen. An underlined explanation
 * link opens a web page in WebTbsActivity, with its URL passed as the "url" extra.
 */
package com.my.qukanbing.ui.si.shiye;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.x5webview.WebTbsActivity;

public class ShiyeActivity extends BasicActivity{

    TextView back_btn;

    RelativeLayout pensions_verify_btn;

    RelativeLayout job_accident_btn;

    TextView applyExplain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_in);
        bindView();
    }

    public void bindView(){
        // Every view is looked up and wired in bindView(), which onCreate calls right after
        // setContentView so that the ids resolve.
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pensions_verify_btn = (RelativeLayout) findViewById(R.id.pensions_verify_btn);
        pensions_verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its id, this row opens ShiyeRenzhengIDActivity, where face verification
                // comes before the application form.
                Utils.start_Activity(ShiyeActivity.this, ShiyeRenzhengIDActivity.class);
            }
        });

        job_accident_btn = (RelativeLayout) findViewById(R.id.job_accident_btn);
        job_accident_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the screen that shows the application details for the current family
                // member.
                Utils.start_Activity(ShiyeActivity.this, ShiyeChaxunIDActivity.class);
            }
        });

        applyExplain = (TextView) findViewById(R.id.applyExplain);
        applyExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ShiyeActivity.this, WebTbsActivity.class);
                // The sub-platform address is followed by a fixed path, and the target and
                // classification query parameters choose the explanation page to show.
                String url= RequestParams.getSubPlatformIp()+"wap/jump?target=applyExplain&classification=unemployment";
                intent.putExtra("url",url);
                Utils.start_Activity(ShiyeActivity.this,intent);
            }
        });

        //设置textview文字下划线
        applyExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
}
