/*
 * Checks SafeVerActivity's card-number step for a holder signed in through FamilySteps. The screen
 * shows the holder's name and refuses an empty number with a toast. A filled number moves on to
 * PhoneVerActivity and is kept in TmpUtil.
 */
package com.my.qukanbing.ui.realname;

import static com.my.qukanbing.ui.familyMember.FamilySteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.realname.uril.TmpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The security check: the holder's social-security card number checked through CommonInterface. */
@RunWith(RobolectricTestRunner.class)
public class SafeVerActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void cardNumberCheckedThenPhoneCheck() throws Exception {
        signIn(qianJiu());
        SafeVerActivity screen = Robolectric.buildActivity(SafeVerActivity.class).setup().get();
        assertEquals("钱九", text(screen, R.id.tv_name));
        // This first call is made while the input is still empty, so only the empty-number toast
        // is expected.
        screen.next(null);
        assertEquals("社会保障卡号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.input_text)).setText("G45019065");
        // Same call as above, now with a number typed, so validation passes and the next screen is
        // started.
        screen.next(null);
        assertEquals(PhoneVerActivity.class.getName(), next(screen).getComponent().getClassName());
        // The typed number is held by the TmpUtil singleton, so it outlives this screen.
        assertEquals("G45019065", TmpUtil.getInstance().getVisitcardNum());
    }
}
