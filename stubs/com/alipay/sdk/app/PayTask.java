// Stand-in for the Alipay billing SDK's PayTask: no payment is made; it answers "6001" (not paid,
// cancelled) unless a test's own call to setAnswer sets another resultStatus (e.g. "9000" paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String answer = "6001";

    /** For tests only: the resultStatus the next payments answer with. */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Starts no payment, unlike Alipay's PayTask, which runs the payment screens.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> r = new HashMap<String, String>();
        r.put("resultStatus", answer);
        r.put("memo", "9000".equals(answer) ? "" : "用户中途取消");
        r.put("result", "9000".equals(answer) ? orderInfo : "");
        return r;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> r = payV2(orderInfo, showLoading);
        return "resultStatus={" + r.get("resultStatus") + "};memo={" + r.get("memo") + "};result={" + r.get("result") + "}";
    }
}
