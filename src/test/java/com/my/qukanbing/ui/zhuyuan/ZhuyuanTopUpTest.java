package com.my.qukanbing.ui.zhuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.Hospital;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.ui.zhuyuan.bean.Zhuyuan;
import com.my.qukanbing.ui.zhuyuan.util.ZhuyuanUtil;
import com.my.qukanbing.util.UserUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The hospital-stay record found by InputNum is shown, and its deposit topped up through Alipay. */
@RunWith(RobolectricTestRunner.class)
public class ZhuyuanTopUpTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        PayTask.setAnswer("6001");
    }

    /** What InputNum keeps after its query: the admission ZY8A001 of hospital 101, for a signed-in user. */
    static void admitted(String inHosNo, int state) {
        User user = new User();
        user.getUser().setUserId("13200000003");
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        ZhuyuanUtil.getInstance().setHospital(new Gson().fromJson("{\"hospitalId\":101,\"name\":\"南宁市第一人民医院\"}", Hospital.class));
        ZhuyuanUtil.getInstance().setZhuyuan(new Gson().fromJson("{\"inHosNo\":\"" + inHosNo + "\",\"patientName\":\"李八\","
                + "\"cardNo\":\"450102198808081234\",\"departmentName\":\"心内科\",\"bedNo\":\"12\",\"inHosDate\":\"2026-12-01\","
                + "\"inHosState\":" + state + ",\"totalMoney\":\"3200.5\",\"depositMoney\":\"-500\"}", Zhuyuan.class));
    }

    @Test
    public void showsStayAndTopsUpDeposit() throws Exception {
        admitted("ZY8A001", 2);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals("入院中", ((TextView) detail.findViewById(R.id.inHosState)).getText().toString());
        assertEquals("12床", ((TextView) detail.findViewById(R.id.tv_bedNo)).getText().toString());
        detail.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());

        PayTask.setAnswer("9000");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        assertEquals("【最低补缴金额】：500.0元", ((TextView) pay.findViewById(R.id.tv_money_down)).getText().toString());
        ((EditText) pay.findViewById(R.id.input_text)).setText("500");
        pay.findViewById(R.id.btn_next).performClick();
        Intent result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            result = shadowOf(pay).getNextStartedActivity();
        }
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), result);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(500.0, Double.parseDouble(ZhuyuanUtil.getInstance().getZhuyuanOrder().getPoAllPrice()), 0.001);
        assertTrue(ZhuyuanUtil.getInstance().getZhuyuanOrder().getPoNo().startsWith("ZY"));
    }

    @Test
    public void refusesDischargedStayAndTooSmallAmount() throws Exception {
        admitted("ZY8A002", 3);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals("已出院", ((TextView) detail.findViewById(R.id.inHosState)).getText().toString());
        assertFalse(detail.findViewById(R.id.btn_next).isEnabled());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.input_text)).setText("0");
        pay.findViewById(R.id.btn_next).performClick();
        assertEquals("最低补缴金额不能少于0.01", ShadowToast.getTextOfLatestToast());
    }
}
