/*
 * Displays the inpatient record kept in the ZhuyuanUtil singleton and lets the user go on to
 * PayActivity only when the record's state is 2. The record is read once in onCreate and then
 * filled into the text views. The state decides both the status label and whether the next button
 * is enabled. The click handler checks the same record again before it moves on.
 */
package com.my.qukanbing.ui.zhuyuan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.zhuyuan.bean.Zhuyuan;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;
import com.my.qukanbing.util.Utils;

public class DetailActivity extends BasicActivity {

    TextView tv_inHosNo;
    TextView tv_patientName;
    TextView tv_cardNo;
    TextView tv_departmentName;
    TextView tv_bedNo;
    TextView inHosState;
    TextView tv_inHosDate;
    TextView btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_zhuyuan_detail);
        getTitleBar().setTitle("住院信息");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_inHosNo=findViewById(R.id.tv_inHosNo);
        tv_patientName=findViewById(R.id.tv_patientName);
        tv_cardNo=findViewById(R.id.tv_cardNo);
        tv_departmentName=findViewById(R.id.tv_departmentName);
        tv_bedNo=findViewById(R.id.tv_bedNo);
        inHosState=findViewById(R.id.inHosState);
        tv_inHosDate=findViewById(R.id.tv_inHosDate);
        btn_next=findViewById(R.id.btn_next);
        // 住院状态：0-无住院；1-申请中；2-住院中；3-已出院；其他为异常。
        final Zhuyuan zy= ZhuyuanUtil.getInstance().getZhuyuan();
        // Prefixing "" turns each value into text, and a null field becomes the word "null"
        // instead of throwing.
        tv_inHosNo.setText(""+zy.getInHosNo());
        tv_patientName.setText(""+zy.getPatientName());
        tv_cardNo.setText(""+zy.getCardNo());
        tv_departmentName.setText(""+zy.getDepartmentName());
        // A bed number of 12, for example, is shown as "12床".
        tv_bedNo.setText(""+zy.getBedNo()+"床");
        tv_inHosDate.setText(""+zy.getInHosDate());
        // Only state 2 enables the button; 0, 1, 3 and any other value leave it disabled, and an
        // unknown value such as 7 shows "状态异常(7)".
        if (zy.getInHosState()==0){
            inHosState.setText("无住院");
            btn_next.setEnabled(false);
        }else if (zy.getInHosState()==1){
            inHosState.setText("申请中");
            btn_next.setEnabled(false);
        }else if (zy.getInHosState()==2){
            inHosState.setText("入院中");
            btn_next.setEnabled(true);
        }else if (zy.getInHosState()==3){
            inHosState.setText("已出院");
            btn_next.setEnabled(false);
        }else {
            inHosState.setText("状态异常("+zy.getInHosState()+")");
            btn_next.setEnabled(false);
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again so a click can only lead on for state 2, and finish
                // removes this screen from the back stack once PayActivity starts.
                if (zy.getInHosState()==2){
                    Utils.start_Activity(DetailActivity.this,PayActivity.class);
                    finish();
                }
            }
        });

    }


}
