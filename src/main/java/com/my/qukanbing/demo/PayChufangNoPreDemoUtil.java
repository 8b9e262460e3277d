/*
 * Demo variant that reuses its parent's pay flow and only hides the overview section when the view
 * is built.
 */
package com.my.qukanbing.demo;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.HospitalFee;

/**
 * 处方缴费演示（医院无预结算）：同 PayChufangDemoUtil 的医保全报，面板不显示统筹一栏
 */
public class PayChufangNoPreDemoUtil extends PayChufangDemoUtil {

    private static PayChufangNoPreDemoUtil instance;

    View rootView;

    /**
     * Returns a new object on each call and keeps it in this class's own static field, which is
     * separate from the parent's field of the same name.
     */
    public static PayChufangNoPreDemoUtil getInstance() {
        instance = new PayChufangNoPreDemoUtil();
        return instance;
    }

    public PayChufangNoPreDemoUtil init(FragmentManager fragmentManager, Activity activity, Hospital hospital, HospitalFee hospitalFee, View rootView) {
        // Calls the parent's four-argument init, a different overload, so this does not recurse.
        init(fragmentManager, activity, hospital, hospitalFee);
        this.rootView = rootView;
        return this;
    }

    @Override
    public void initView() {
        super.initView();
        hideOverView();
    }
}
