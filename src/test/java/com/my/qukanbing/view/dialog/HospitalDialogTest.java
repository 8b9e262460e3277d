/*
 * Checks HospitalDialog's hospital list. dialog() builds one on a bare activity, sets the scene
 * and starts the list request; its callback stores the first hospital, the chosen one and any
 * failure message in this instance's fields. One test waits for the first load, clicks the second
 * row and checks that the choice is handed back, kept by the dialog and saved through UserUtils.
 * The other uses a scene no hospital has and waits for the failure message.
 */
package com.my.qukanbing.view.dialog;

import static com.my.qukanbing.ui.familyMember.FamilySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.Response;
import standin.StandInServer;

/** HospitalDialog lists the city's hospitals (HospitalListSearch) and hands the chosen one back. */
@RunWith(RobolectricTestRunner.class)
public class HospitalDialogTest {
    /**
     * These fields are written by the dialog's callback and polled by the tests; JUnit makes a new
     * instance for each test, so they start null each time.
     */
    private Hospital first;
    private Hospital chosen;
    private String failed;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private HospitalDialog dialog(String scence) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HospitalDialog dialog = new HospitalDialog(activity, new HospitalDialog.HospitalCallback() {
            public void onBefore(BaseRequest request) {
            }

            public void onFail(ResponseBean jsonBean) {
                failed = jsonBean.getMsg();
            }

            public void onError(Call call, Response response, Exception e) {
                // A transport error sets a fixed marker, so a waiting test still stops; only the
                // server's own message is asserted.
                failed = "error";
            }

            public void onAfter(String s, Exception e) {
            }

            public void firstLoad(Hospital hospital) {
                first = hospital;
            }

            public void changeHospital(Hospital hospital) {
                chosen = hospital;
            }
        });
        // The scene is set before the request because the list that comes back is filtered by it,
        // as the sysconfig check below shows.
        dialog.setScence(scence);
        dialog.hospitalRequest();
        return dialog;
    }

    @Test
    public void listsHospitalsAndHandsTheChoiceBack() throws Exception {
        HospitalDialog dialog = dialog("appoint");
        waitFor("hospitals", new Check() {
            public boolean done() {
                return first != null;
            }
        });
        // A Dialog builds its content view when first shown, so show() has to come before
        // findViewById; waiting first also means the adapter is already filled.
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.select_hospital);
        // Every listed hospital must name the requested scene in its sysconfig.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((Hospital) list.getAdapter().getItem(i)).getSysconfig().contains("appoint"));
        }
        // Assumes the server lists at least two hospitals for this scene.
        Hospital second = (Hospital) list.getAdapter().getItem(1);
        // performItemClick with position 1, id 1 and no view fires the list's item-click listener
        // as a tap on the second row would.
        list.performItemClick(null, 1, 1);
        assertEquals(second, chosen);
        assertEquals(second, dialog.getHospital());
        // The choice is also saved: UserUtils reads the same hospital id back through the dialog's
        // context.
        assertEquals(second.getHospitalId(), UserUtils.getHospital(dialog.getContext()).getHospitalId());
    }

    @Test
    public void noHospitalForTheScene() throws Exception {
        // No hospital lists this scene, so the server answers with a failure message instead of a
        // list.
        dialog("nosuchscene");
        waitFor("failure", new Check() {
            public boolean done() {
                return failed != null;
            }
        });
        assertEquals("无相关医院", failed);
    }
}
