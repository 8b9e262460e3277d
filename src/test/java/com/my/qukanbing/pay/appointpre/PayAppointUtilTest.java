/*
 * Covers a hospital booking paid through PayAppointUtil against StandInServer, using the
 * FamilySteps and ChufangPayActivityTest helpers. The first test books a time on AppointActivity
 * with the insurance pay type and enters the password on the pay panel. It then follows the
 * booking from the result screen to its detail, the booking list and the medical records list;
 * each loads asynchronously and is polled with waitFor. The second test confirms a time slot and
 * expects it to be refused as fully booked.
 */
package com.my.qukanbing.pay.appointpre;

import static com.my.qukanbing.ui.familyMember.FamilySteps.next;
import static com.my.qukanbing.ui.familyMember.FamilySteps.qianJiu;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static com.my.qukanbing.ui.familyMember.FamilySteps.text;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.AppointListBean;
import com.my.qukanbing.bean.DoctorTimes;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.NumSource;
import com.my.qukanbing.pay.CommonResultActivity;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.ui.godoctor.AppointActivity;
import com.my.qukanbing.ui.godoctor.AppointActivityTest;
import com.my.qukanbing.ui.godoctor.AppointConfirmActivity;
import com.my.qukanbing.ui.godoctor.AppointListActivity;
import com.my.qukanbing.ui.godoctor.AppointListDetailsActivity;
import com.my.qukanbing.ui.godoctor.ChufangPayActivityTest;
import com.my.qukanbing.ui.mine.MedicalRecordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A booking paid by medical insurance through PayAppointUtil (DoRegMedicareInfo, PreSettlement, order, pay): its result, detail and list. */
@RunWith(RobolectricTestRunner.class)
public class PayAppointUtilTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void insuranceBookingShownOnResultDetailAndList() throws Exception {
        signIn(qianJiu());
        ChufangPayActivityTest.payPassword();
        AppointActivity appoint = AppointActivityTest.open();
        AppointActivityTest.chooseTime(appoint);
        // The insurance pay type is chosen before submit so that the panel shown is the one tagged
        // "payPureinsurance".
        appoint.changePayType(appoint.findViewById(R.id.goyibao));
        appoint.submit(appoint.findViewById(R.id.submit));
        DialogFragment panel = null;
        for (int i = 0; i < 200 && panel == null; i++) {
            // The panel shows only after the submit's requests return, so it is polled rather than
            // read once.
            ChufangPayActivityTest.idle();
            panel = (DialogFragment) appoint.getFragmentManager().findFragmentByTag("payPureinsurance");
        }
        assertNotNull("pay panel, toast: " + ShadowToast.getTextOfLatestToast(), panel);
        ChufangPayActivityTest.idle();
        panel.getDialog().findViewById(R.id.pay).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Six presses of key 1 type the six-digit password "111111".
        for (int i = 0; i < 6; i++) {
            pop.getContentView().findViewById(R.id.pwd_key1).performClick();
        }
        // The result screen is built from the intent the booking activity started, and it loads
        // its own state, so the "支付成功" (paid) text is awaited.
        final Activity result = Robolectric.buildActivity(CommonResultActivity.class, next(appoint)).setup().get();
        waitFor("paid", new Check() {
            public boolean done() {
                return "支付成功".equals(text(result, R.id.result_success));
            }
        });

        // 完成: the booking's detail
        result.findViewById(R.id.righttext).performClick();
        // The done button started the detail screen. Its fields fill in only once the booking is
        // fetched, hence the wait for a non-empty hospital name.
        final Activity detail = Robolectric.buildActivity(AppointListDetailsActivity.class, next(result)).setup().get();
        waitFor("booking", new Check() {
            public boolean done() {
                return text(detail, R.id.tv_hospital).length() > 0;
            }
        });
        assertEquals("南宁市第七人民医院", text(detail, R.id.tv_hospital));
        assertEquals("内科 王明", text(detail, R.id.tv_department));

        // 我的挂号
        final ListView list = (ListView) Robolectric.buildActivity(AppointListActivity.class).setup().get().findViewById(R.id.listview_appoint);
        // After this payment, the user must have exactly one booking in the list.
        waitFor("my bookings", new Check() {
            public boolean done() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Detail and list must agree on the registration record id, which the detail shows after
        // the "挂号单号：" (registration number) label.
        assertEquals(text(detail, R.id.tv_registerRecordId), "挂号单号：" + ((AppointListBean) list.getAdapter().getItem(0)).getRegisterRecordId());

        // 我的病历
        final ListView records = (ListView) Robolectric.buildActivity(MedicalRecordActivity.class).setup().get().findViewById(R.id.ll_medical_record);
        // The booking must also appear as the user's only medical record.
        waitFor("my records", new Check() {
            public boolean done() {
                return records.getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void fullTimeSlotIsRefused() throws Exception {
        ChufangPayActivityTest.signInWithPayPassword("1260000102");
        Gson gson = new Gson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointConfirmActivity.class);
        // Built through Gson, so hospital 127, source NS12701 and time type T1 carry only the
        // fields listed.
        intent.putExtra("hospital", gson.fromJson("{\"hospitalId\":127,\"name\":\"南宁市第七人民医院\",\"sysconfig\":\"nosettle\"}", Hospital.class));
        intent.putExtra("numSource", gson.fromJson("{\"sourceId\":\"NS12701\",\"hospitalId\":127,\"afternoonFee\":10.0}", NumSource.class));
        intent.putExtra("timebean", gson.fromJson("{\"timestypeNo\":\"T1\"}", DoctorTimes.RegDoctorTimesEntity.class));
        intent.putExtra("timestypeNo", "T1");
        intent.putExtra("numSourceTime", 2);
        Robolectric.buildActivity(AppointConfirmActivity.class, intent).setup().get().findViewById(R.id.btn_confirm).performClick();
        String toast = null;
        // Stops at the first toast containing 约满 (fully booked), so earlier toasts do not end the
        // wait; the latest toast is kept for the assertion.
        for (int i = 0; i < 200 && (toast == null || !toast.contains("约满")); i++) {
            ChufangPayActivityTest.idle();
            toast = ShadowToast.getTextOfLatestToast();
        }
        // PayUtil.prepayRequest hands on the platform's message and code, PayAppointUtil adds "(" and its own code.
        assertEquals("该时段号源已约满3102(-1", toast);
    }
}
