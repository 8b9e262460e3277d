/*
 * Checks the refusals on the top-up path without running the admission query. admitted() writes a
 * signed-in user, a hospital and a stay straight into UserUtils and the ZhuyuanUtil singleton, and
 * DetailActivity and PayActivity read them when built without an Intent. One test covers a
 * discharged stay and a zero amount; the other covers an amount that is not a number. Both read
 * the refusal from the latest toast.
 */
package com.my.qukanbing.ui.zhuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.zhuyuan.bean.Zhuyuan;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;
import com.my.qukanbing.util.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A hospital-stay record InputNum found that can't be topped up: discharged, or too small an amount. */
@RunWith(RobolectricTestRunner.class)
public class ZhuyuanTopUpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** What InputNum keeps after its query: the admission ZY8A001 of hospital 101, for a signed-in user. */
    static void admitted(String inHosNo, int state) {
        User user = new User();
        user.getUser().setUserId("13200000003");
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        // Gson fills Hospital and Zhuyuan from JSON literals, so only the named fields are set and
        // the rest keep their defaults.
        ZhuyuanUtil.getInstance().setHospital(new Gson().fromJson("{\"hospitalId\":101,\"name\":\"南宁市第一人民医院\"}", Hospital.class));
        // inHosNo is spliced in unescaped, so it must not contain a quote or backslash; state goes
        // in unquoted, as a JSON number.
        ZhuyuanUtil.getInstance().setZhuyuan(new Gson().fromJson("{\"inHosNo\":\"" + inHosNo + "\",\"patientName\":\"李八\","
                + "\"cardNo\":\"450102198808081234\",\"departmentName\":\"心内科\",\"bedNo\":\"12\",\"inHosDate\":\"2026-12-01\","
                + "\"inHosState\":" + state + ",\"totalMoney\":\"3200.5\",\"depositMoney\":\"-500\"}", Zhuyuan.class));
    }

    @Test
    public void refusesDischargedStayAndTooSmallAmount() throws Exception {
        // State 3 is the one the assertion below expects DetailActivity to show as discharged.
        admitted("ZY8A002", 3);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals("已出院", ((TextView) detail.findViewById(R.id.inHosState)).getText().toString());
        // A discharged stay disables the top-up button, so the pay screen below is opened directly
        // rather than through that button.
        assertFalse(detail.findViewById(R.id.btn_next).isEnabled());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.input_text)).setText("0");
        pay.findViewById(R.id.btn_next).performClick();
        // 0 parses as a number but is below the 0.01 minimum, so it gets the minimum-amount
        // message rather than the enter-an-amount prompt.
        assertEquals("最低补缴金额不能少于0.01", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAmountThatIsNoNumber() throws Exception {
        admitted("ZY8A002", 3);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.input_text)).setText(".");
        // A lone dot is not a number, so it gets the enter-an-amount prompt rather than the
        // minimum-amount message.
        pay.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
    }
}
