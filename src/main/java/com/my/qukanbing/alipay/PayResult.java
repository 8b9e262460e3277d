/*
 * Splits the raw Alipay pay() string on semicolons and keeps the resultStatus and result values. A
 * null or empty string leaves both fields null, and the memo part is dropped.
 */
package com.my.qukanbing.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果（pay 返回的字符串：resultStatus={..};memo={..};result={..}）
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested first because it also starts with result; if the tests
            // were reversed, its value would land in result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after key={ up to the last }; for example, result={abc} gives
        // substring(8, 11), which is abc.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
