/*
 * Shows a doctor's specialty and description. The data may arrive through setdata before or after
 * the views exist, so show() runs from both onCreateView and setdata. It draws only once the data
 * and the views are both there.
 */
package com.my.qukanbing.ui.godoctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.DoctorBean;
import com.my.qukanbing.ui.basic.BasicFragment;

/**
 * 医生简介页：擅长、简介；数据由医生详情页加载后经setdata交给本页
 */
public class DoctorProfileFragment extends BasicFragment {
    private TextView specialty, ddesc;
    private DoctorBean doctorBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_doctor_profile, container, false);
        specialty = (TextView) v.findViewById(R.id.specialty);
        ddesc = (TextView) v.findViewById(R.id.ddesc);
        show();
        return v;
    }

    public void setdata(DoctorBean doctorBean) {
        this.doctorBean = doctorBean;
        show();
    }

    private void show() {
        // Returns early when either the data or the views are missing; whichever call comes later
        // fills the text.
        if (doctorBean == null || specialty == null) return;
        // null fields show as empty text.
        specialty.setText(doctorBean.getSpecialty() == null ? "" : doctorBean.getSpecialty());
        ddesc.setText(doctorBean.getDdesc() == null ? "" : doctorBean.getDdesc());
    }
}
