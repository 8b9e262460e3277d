/*
 * Checks the user page's name and ID number form with an account signed in through FamilySteps. A
 * 17-digit ID number is refused with a toast. An 18-digit one is saved, opens ConfirmSuccActivity
 * and is stored with the name in the local user.
 */
package com.my.qukanbing.ui.user;

import static com.my.qukanbing.ui.familyMember.FamilySteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.my.qukanbing.R;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The user page: the name and ID number saved (UserDataUpadte) and stored. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void nameAndIdSavedAndStored() throws Exception {
        signIn(account("12900000021", null, null, null));
        UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.name)).setText("陈静");
        ((EditText) screen.findViewById(R.id.cardId)).setText("45010219901111911");
        screen.findViewById(R.id.btn_confirm).performClick();
        // The 17-character number is one short of 18 and is refused.
        waitToast("请输入正确的身份证号码");

        ((EditText) screen.findViewById(R.id.cardId)).setText("450102199011119115");
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(ConfirmSuccActivity.class.getName(), next(screen).getComponent().getClassName());
        // Both values are read back from the locally stored user, not from the form.
        assertEquals("陈静", UserUtils.getUser(screen).getFamilyMember().getPatientName());
        assertEquals("450102199011119115", UserUtils.getUser(screen).getFamilyMember().getCardId());
    }
}
