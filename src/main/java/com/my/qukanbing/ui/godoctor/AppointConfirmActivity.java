/*
 * Reads the registration choice from the starting intent (hospital, number source, optional time
 * slot, time type text, source time and registration type) and shows the hospital, department and
 * visit time. On confirm it hands every one of these fields to the PayAppointUtil singleton and
 * starts payment. onCreate must fill the fields before any click, since onClick passes them
 * straight to init.
 */
package com.my.qukanbing.ui.godoctor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.pay.appointpre.PayAppointUtil;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.DateUtil;

/**
 * 确认挂号：显示挂号页交来的医院、科室、就诊时间，确认后交给PayAppointUtil医保支付
 */
public class AppointConfirmActivity extends BasicActivity implements View.OnClickListener {
    Hospital hospital;
    NumSource numSource;
    DoctorTimes.RegDoctorTimesEntity timebean;
    String timestypeNo;
    int numSourceTime;
    int regType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm);
        setTitleText("确认挂号");
        setTitleBackListener(null);
        // hospital and numSource must be present, since their getters are called below without a
        // null check.
        hospital = (Hospital) getIntent().getSerializableExtra("hospital");
        numSource = (NumSource) getIntent().getSerializableExtra("numSource");
        // May be absent; the time line then falls back to the timestypeNo string.
        timebean = (DoctorTimes.RegDoctorTimesEntity) getIntent().getSerializableExtra("timebean");
        timestypeNo = getIntent().getStringExtra("timestypeNo");
        // Both int extras default to 0 when the caller did not put them.
        numSourceTime = getIntent().getIntExtra("numSourceTime", 0);
        regType = getIntent().getIntExtra("regType", 0);
        ((TextView) findViewById(R.id.tv_hospital)).setText(hospital.getName());
        ((TextView) findViewById(R.id.tv_department)).setText(numSource.getDepartmentName());
        ((TextView) findViewById(R.id.tv_time)).setText(DateUtil.parseToString(numSource.getSourceDate(), "yyyy-MM-dd")
                + " " + (timebean == null ? timestypeNo : timebean.getTimestypeNoName()));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // pay(2) is called on the object that init returns; the ll_root view is passed along with
        // the fragment manager and this activity.
        PayAppointUtil.getInstance().init(getFragmentManager(), this, hospital, timebean, numSource, timestypeNo,
                numSourceTime, regType, findViewById(R.id.ll_root)).pay(2);
    }
}
