/*
 * Drives the authorization failure screen and the member detail screen under Robolectric, checking
 * what each shows and which screens its buttons close. failPageClick registers a relationship page
 * with AppManager and then opens the failure page over it. That lets a button that closes only
 * itself be told apart from one that closes the tracked stack. The member test passes a filled
 * AuthMemberBean as the "data" extra and reads each field back from its view.
 */
package com.my.qukanbing.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.AppManager;
import com.my.qukanbing.bean.AuthMemberBean;
import com.my.qukanbing.ui.familyMember.FamilyMemberRelationShipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthScreensTest {

    /**
     * Reads a view's shown text by id; the cast throws ClassCastException if the id is not a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a tracked page, then the fail page over it, clicks a button; returns whether the page below closed. */
    private boolean failPageClick(int button) {
        Activity below = Robolectric.buildActivity(FamilyMemberRelationShipActivity.class).setup().get();
        // The page below is registered here because the go-back case expects it to close as well
        // as the failure page.
        AppManager.getInstance().addActivity(below);
        AuthFailActivity fail = Robolectric.buildActivity(AuthFailActivity.class,
                new Intent().putExtra("msg", "授权失败：证件不符")).setup().get();
        assertEquals("授权失败：证件不符", text(fail, R.id.tv_result));
        fail.findViewById(button).performClick();
        // Both buttons must finish the failure page, so the returned value tells only whether the
        // page below went with it.
        assertTrue(fail.isFinishing());
        return below.isFinishing();
    }

    @Test
    public void failPageRetryClosesOnlyItselfAndGoBackClosesTheStack() {
        // Each call builds a fresh pair of pages, so the cases share nothing: retry leaves the
        // page below open (false) and go-back closes it (true).
        assertEquals(false, failPageClick(R.id.btn_retry));
        assertEquals(true, failPageClick(R.id.btn_goback));
    }

    @Test
    public void memberInfoShowsTheMemberItIsGiven() {
        AuthMemberBean member = new AuthMemberBean();
        member.setUserName("张三");
        member.setInsureType("职工医保");
        member.setUserCard("450102199001011234");
        member.setRelation("父亲");
        Activity a = Robolectric.buildActivity(AuthMemberInfoActivity.class,
                new Intent().putExtra("data", member)).setup().get();
        assertEquals("张三", text(a, R.id.tv_userName));
        assertEquals("职工医保", text(a, R.id.tv_insureType));
        assertEquals("450102199001011234", text(a, R.id.tv_userCard));
        assertEquals("父亲", text(a, R.id.tv_relation));
    }
}
