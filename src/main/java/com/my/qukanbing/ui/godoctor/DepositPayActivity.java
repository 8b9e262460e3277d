/*
 * Has no layout of its own. It puts the inHospitalInfo and hospital extras into the ZhuyuanUtil
 * singleton, opens PayActivity, and closes itself, all within the same onCreate. Without
 * inHospitalInfo it only shows an error tip and closes.
 */
package com.my.qukanbing.ui.godoctor;

import android.os.Bundle;

import com.google.gson.Gson;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.InHospitalInfo;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.zhuyuan.PayActivity;
import com.my.qukanbing.ui.zhuyuan.bean.Zhuyuan;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;
import com.my.qukanbing.util.Utils;

/**
 * 住院押金补缴：把押金列表带来的住院信息和医院放进 ZhuyuanUtil，交给住院补缴页 PayActivity
 */
public class DepositPayActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InHospitalInfo info = (InHospitalInfo) getIntent().getSerializableExtra("inHospitalInfo");
        if (info == null) {
            Utils.showTipError("暂无住院信息");
        } else {
            // The hospital is stored as given; a missing extra stores null.
            ZhuyuanUtil.getInstance().setHospital((Hospital) getIntent().getSerializableExtra("hospital"));
            // Turns InHospitalInfo into Zhuyuan by writing it to JSON and reading it back, so only
            // fields with matching JSON names carry over.
            ZhuyuanUtil.getInstance().setZhuyuan(new Gson().fromJson(new Gson().toJson(info), Zhuyuan.class));
            Utils.start_Activity(this, PayActivity.class);
        }
        // Runs on both branches, so this screen is always closed when onCreate finishes.
        finish();
    }
}
