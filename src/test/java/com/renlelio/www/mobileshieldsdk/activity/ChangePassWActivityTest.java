/*
 * Checks the shield's PIN-change screen against StandInServer. applyCert issues a certificate for
 * a business user id with a PIN and waits for the shield's callback. The tests then open
 * ChangePassWActivity for that id, fill the old and new PIN fields and read the resulting toast.
 * The GetCertVo callback registered before each test collects what the screen reports, which
 * separates answers from the shield from refusals made on the screen itself. applyCert is public
 * and static so SOFSecurityServiceImplTest can issue certificates the same way.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.ApplyCertSynResultVo;
import com.renlelio.www.mobileshieldsdk.interfaces.GetCertVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.CommonResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePassWActivityTest {
	/**
	 * Filled by the callback set in setUp; JUnit makes a new instance for each test, so each test
	 * gets an empty list.
	 */
	private final List<CommonResultVo> results = new ArrayList<CommonResultVo>();

	/** Applies for ssn's certificate through the shield with pin, against the stand-in server. */
	public static ResultVo applyCert(String ssn, String pin) throws Exception {
		// Starts the server here because callers from other test classes may not have started it.
		StandInServer.start();
		final ResultVo[] result = new ResultVo[1];
		// One local object is both the Context the shield is built from and the
		// ApplyCertSynResultVo that receives the issued certificate.
		class Host extends ContextWrapper implements ApplyCertSynResultVo {
			Host(Context base) {
				super(base);
			}

			@Override
			public void applyCertSynCallBack(ResultVo resultVo) {
				result[0] = resultVo;
			}
		}
		User user = new User();
		user.setUserName("张三");
		user.setCardType("01");
		user.setCardNum("450102199001011234");
		user.setExtend1("app1");
		ShieldSDKWithPin.getInstance(new Host(RuntimeEnvironment.getApplication()))
				.applyCertAsyn(user, ssn, "10003", pin);
		// Polls up to 400 times at 10 ms, about four seconds, idling the main looper each round so
		// posted callbacks run; if none arrives, result[0] stays null and the next line throws
		// NullPointerException.
		for (int i = 0; i < 400 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1", result[0].getResultCode());
		return result[0];
	}

	@Before
	public void setUp() {
		// The callback is static on the activity class, so setting it here replaces any callback
		// an earlier test left and sends results to this instance's list.
		ChangePassWActivity.setOnClickListenerCallBack(new GetCertVo() {
			@Override
			public void GetCertSynCallBack(CommonResultVo commonResultVo) {
				results.add(commonResultVo);
			}
		});
	}

	private ChangePassWActivity open(String ssn) {
		// businessUserID selects whose certificate and PIN the screen works on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePassWActivity.class)
				.putExtra("businessUserID", ssn).putExtra("callbackAlg", "调用了modifyPin方法");
		return Robolectric.buildActivity(ChangePassWActivity.class, intent).setup().get();
	}

	private String submit(ChangePassWActivity activity, String oldPin, String newPin, String newPinToo)
			throws Exception {
		// oldPin, newPin, newPintoo and button are activity fields reached directly, which works
		// because this test shares the activity's package.
		activity.oldPin.setText(oldPin);
		activity.newPin.setText(newPin);
		activity.newPintoo.setText(newPinToo);
		// Clearing the latest toast makes the loop below wait for a new message instead of
		// returning the previous one.
		ShadowToast.reset();
		activity.button.performClick();
		for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changesPin() throws Exception {
		applyCert("SSN-PIN-1", "111111");
		ChangePassWActivity activity = open("SSN-PIN-1");
		assertEquals("修改成功", submit(activity, "111111", "222222", "222222"));
		// A successful change finishes the screen and reports result code 0 to the callback.
		assertTrue(activity.isFinishing());
		assertEquals("0", results.get(0).getResultCode());
		// the key now opens with the new PIN
		assertEquals("修改成功", submit(open("SSN-PIN-1"), "222222", "333333", "333333"));
	}

	@Test
	public void mistakes() throws Exception {
		// An empty Variables.businessUserID makes the screen refuse with its init-failure message
		// before it checks any PIN.
		Variables.businessUserID = "";
		assertEquals("初始化失败", submit(open("SSN-PIN-2"), "111111", "222222", "222222"));

		applyCert("SSN-PIN-2", "111111");
		ChangePassWActivity activity = open("SSN-PIN-2");
		// The empty old PIN, the new PIN shorter than six digits and the mismatched new PINs are
		// all refused on the screen; results stays empty, so none of them reached the shield.
		assertEquals("请输入旧密码！", submit(activity, "", "222222", "222222"));
		assertEquals("请输入6位新密码！", submit(activity, "111111", "2222", "2222"));
		assertEquals("新密码输入不一致！", submit(activity, "111111", "222222", "222223"));
		assertTrue(results.isEmpty());

		// A wrong old PIN is checked by the shield, which answers -2 and reports the tries left in
		// the toast.
		assertEquals("原密码输入错误,剩余错误次数:5", submit(activity, "000000", "222222", "222222"));
		assertEquals("-2", results.get(0).getResultCode());
		// Five more wrong PINs use up the remaining tries, after which even the correct PIN gets
		// the locked message.
		for (int i = 0; i < 5; i++) {
			submit(activity, "000000", "222222", "222222");
		}
		assertEquals("手机盾密码已锁定，请24小时候再试！", submit(activity, "111111", "222222", "222222"));
	}
}
