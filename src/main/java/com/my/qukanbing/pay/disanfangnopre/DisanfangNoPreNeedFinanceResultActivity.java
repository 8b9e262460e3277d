package com.my.qukanbing.pay.disanfangnopre;

/**
 * 第三方支付（无预结算） - 现金部分支付成功: the same result screen as DisanfangNoPreSuccessActivity.
 */
public class DisanfangNoPreNeedFinanceResultActivity extends DisanfangNoPreSuccessActivity {
}
