/*
 * Drives TransferActivity through Robolectric. Choosing an account opens BankAccountActivity,
 * whose tapped row returns a BankAccountBean with result code 1, and that result fills the
 * transfer form. Tapping next on a filled form shows a password PopupWindow. Six key taps start
 * TransferResultActivity and finish the transfer screen. The other tests cover an empty name, an
 * amount that is not a number, and a seventh key tap.
 */
package com.my.qukanbing.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.transfer.bean.BankAccountBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing a bank account, and a transfer confirmed with the six-digit pay password keyboard, then its result. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    @Test
    public void choosesAccountAndTransfersWithPassword() {
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // The replace link must start the account chooser; the intent it starts is kept for
        // delivering the result back later.
        transfer.findViewById(R.id.tv_replace).performClick();
        Intent choose = shadowOf(transfer).getNextStartedActivity();
        assertEquals(BankAccountActivity.class.getName(), choose.getComponent().getClassName());

        BankAccountActivity accounts = Robolectric.buildActivity(BankAccountActivity.class, choose).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.ll_bank_account);
        // the row shows the card's last four digits (12345678985434)
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("5434", ((TextView) row.findViewById(R.id.tv_bankno)).getText().toString());
        // The tapped view is null; only position 1 and id 1 are passed on to the item-click
        // listener.
        list.performItemClick(null, 1, 1);
        // The chooser reports result code 1, not Activity.RESULT_OK (which is -1).
        assertEquals(1, shadowOf(accounts).getResultCode());
        BankAccountBean chosen = (BankAccountBean) shadowOf(accounts).getResultIntent().getSerializableExtra("bankAccountBean");
        assertEquals("中国农业银行", chosen.getBankName());
        assertTrue(accounts.isFinishing());
        // Robolectric does not deliver results between activities by itself. This feeds the
        // chooser's result intent into the transfer screen, paired with the request intent that
        // opened the chooser.
        shadowOf(transfer).receiveResult(choose, 1, shadowOf(accounts).getResultIntent());
        assertEquals("中国农业银行", ((TextView) transfer.findViewById(R.id.tv_bankname)).getText().toString());
        assertEquals("12345678985434", ((TextView) transfer.findViewById(R.id.tv_cardno)).getText().toString());

        ((EditText) transfer.findViewById(R.id.et_name)).setText("李八");
        ((EditText) transfer.findViewById(R.id.et_money)).setText("12.5");
        transfer.findViewById(R.id.btn_next).performClick();
        // The popup is looked up on the application shadow as the most recent one shown, which
        // here is the one opened by next.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("身份验证", ((TextView) pop.getContentView().findViewById(R.id.pwd_title)).getText().toString());
        // The password is six taps of the same key; the dialog title is checked first so the right
        // popup is being driven.
        for (int i = 0; i < 6; i++) {
            pop.getContentView().findViewById(R.id.pwd_key3).performClick();
        }
        // Starting the result screen and finishing the transfer screen both follow the sixth tap,
        // with no further looper work needed.
        Intent result = shadowOf(transfer).getNextStartedActivity();
        assertEquals(TransferResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(transfer.isFinishing());
        Activity done = Robolectric.buildActivity(TransferResultActivity.class, result).setup().get();
        // The result screen shows the amount exactly as typed, "12.5", not a reformatted number.
        assertEquals("12.5", ((TextView) done.findViewById(R.id.tv_bank_money)).getText().toString());
        done.findViewById(R.id.btn_finish).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void refusesEmptyName() {
        // Only the amount is filled in, so the toast shows that the name check refuses an empty
        // name.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        ((EditText) transfer.findViewById(R.id.et_money)).setText("12.5");
        transfer.findViewById(R.id.btn_next).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Fills the form with the given amount, taps next and taps a key of the password keyboard the given times. */
    private static void keyboard(TransferActivity transfer, String money, int keys) {
        ((EditText) transfer.findViewById(R.id.et_name)).setText("李八");
        ((EditText) transfer.findViewById(R.id.et_cardNo)).setText("12345678985434");
        ((EditText) transfer.findViewById(R.id.et_money)).setText(money);
        // The card number is typed into et_cardNo directly instead of being chosen from the
        // account list. If next opened no popup, the lookup below could return null or an older
        // popup.
        transfer.findViewById(R.id.btn_next).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < keys; i++) {
            pop.getContentView().findViewById(R.id.pwd_key3).performClick();
        }
    }

    @Test
    public void amountThatIsNoNumberGoesNoFurther() {
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // The amount is just a decimal point. Even after six key taps, nothing may be started.
        keyboard(transfer, ".", 6);
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }

    @Test
    public void seventhKeyDoesNotSubmitAgain() {
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        // Seven taps are made. The first getNextStartedActivity consumes the one result screen,
        // and the second must be null, which shows the extra tap started nothing more.
        keyboard(transfer, "12.5", 7);
        assertEquals(TransferResultActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(transfer).getNextStartedActivity());
    }
}
