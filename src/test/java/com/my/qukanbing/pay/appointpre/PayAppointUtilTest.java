package com.my.qukanbing.pay.appointpre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.pay.CommonResultActivity;
import com.my.qukanbing.ui.godoctor.AppointConfirmActivity;
import com.my.qukanbing.ui.godoctor.ChufangPayActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** An appointment paid by medical insurance through PayAppointUtil (DoRegMedicareInfo, PreSettlement, order, pay). */
@RunWith(RobolectricTestRunner.class)
public class PayAppointUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static Activity confirm(int numSourceTime) {
        Gson gson = new Gson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointConfirmActivity.class);
        intent.putExtra("hospital", gson.fromJson("{\"hospitalId\":101,\"name\":\"南宁市第一人民医院\",\"payConfig\":\"b5,b2\",\"sysconfig\":\"pay\"}", Hospital.class));
        intent.putExtra("numSource", gson.fromJson("{\"sourceId\":\"NS126001\",\"hospitalId\":101,\"departmentName\":\"内科\","
                + "\"sourceDate\":1797465600000,\"consultationFee\":12.0,\"afternoonFee\":10.0,\"eveningFee\":15.0}", NumSource.class));
        intent.putExtra("timebean", gson.fromJson("{\"timestypeNo\":\"T1\",\"timestypeNoName\":\"08:00-08:30\",\"ProCode\":\"P1\"}",
                DoctorTimes.RegDoctorTimesEntity.class));
        intent.putExtra("timestypeNo", "T1");
        intent.putExtra("numSourceTime", numSourceTime);
        Activity activity = Robolectric.buildActivity(AppointConfirmActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();
        return activity;
    }

    @Test
    public void paysAppointmentByInsuranceAndShowsResult() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("1260000101");
        Activity activity = confirm(1);
        DialogFragment panel = null;
        for (int i = 0; i < 200 && panel == null; i++) {
            ChufangPayActivityTest.idle();
            panel = (DialogFragment) activity.getFragmentManager().findFragmentByTag("payPureinsurance");
        }
        assertNotNull("pay panel, toast: " + ShadowToast.getTextOfLatestToast(), panel);
        ChufangPayActivityTest.idle();
        panel.getDialog().findViewById(R.id.pay).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < 6; i++) {
            pop.getContentView().findViewById(R.id.pwd_key1).performClick();
        }
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            ChufangPayActivityTest.idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("result, toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(CommonResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12.0, next.getDoubleExtra("totalMoney", 0), 0.001);
        assertEquals("南宁市第一人民医院", next.getStringExtra("merchantName"));
    }

    @Test
    public void fullTimeSlotIsRefused() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("1260000102");
        confirm(2);
        String toast = null;
        for (int i = 0; i < 200 && (toast == null || !toast.contains("约满")); i++) {
            ChufangPayActivityTest.idle();
            toast = ShadowToast.getTextOfLatestToast();
        }
        // PayUtil.prepayRequest hands on the platform's message and code, PayAppointUtil adds "(" and its own code.
        assertEquals("该时段号源已约满3102(-1", toast);
    }
}
