/*
 * Checks MedicalRecordActivity with accounts that FamilySteps.account builds and signIn saves. An
 * account with a name and a card gets three records, and clicking row 0 passes its
 * registerRecordId to AppointListDetailsActivity. An account without a name or card gets a toast
 * instead of a list.
 */
package com.my.qukanbing.ui.mine;

import static com.my.qukanbing.ui.familyMember.FamilySteps.account;
import static com.my.qukanbing.ui.familyMember.FamilySteps.signIn;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitFor;
import static com.my.qukanbing.ui.familyMember.FamilySteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.AppointListBean;
import com.my.qukanbing.ui.familyMember.FamilySteps.Check;
import com.my.qukanbing.ui.godoctor.AppointListDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** My medical records: the past registrations of the signed-in person, opening one. */
@RunWith(RobolectricTestRunner.class)
public class MedicalRecordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void listsRecordsAndOpensOne() throws Exception {
        // The account has a phone, a name and a card, and no fourth value. The record list depends
        // on these.
        signIn(account("13100000001", "陈八", "450102199203031318", null));
        MedicalRecordActivity screen = Robolectric.buildActivity(MedicalRecordActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.ll_medical_record);
        waitFor("records", new Check() {
            public boolean done() {
                // The wait needs exactly 3 rows, not just a non-empty list, so a partly filled
                // list keeps it waiting.
                return list.getAdapter().getCount() == 3;
            }
        });
        AppointListBean newest = (AppointListBean) list.getAdapter().getItem(0);
        assertEquals("南宁市东区医院", newest.getHospitalName());

        // Row 0 is the record whose id is VR13103, and that id goes in the intent as
        // registerRecordId.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppointListDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("VR13103", next.getStringExtra("registerRecordId"));
    }

    @Test
    public void personWithoutRealName() throws Exception {
        // With the name and card both null, the screen is expected to show a toast carrying code
        // 3304 instead of records.
        signIn(account("13100000002", null, null, null));
        Robolectric.buildActivity(MedicalRecordActivity.class).setup();
        waitToast("请先完成实名认证(3304)");
    }
}
