/*
 * Copies resultStatus, result and memo out of the map returned by Alipay payV2. A null map leaves
 * all three null, and so does any missing key.
 */
package com.my.qukanbing.alipay;

import java.util.Map;

/**
 * 支付宝支付结果（payV2 返回的 Map：resultStatus、memo、result）
 */
public class PayResultV2 {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResultV2(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
