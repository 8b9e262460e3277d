package com.my.qukanbing.util;

/**
 * 药店网页（WebTbsActivity 的 callYibaoPay）传来的医保支付参数：检查并转换为金额
 */
public class H5PayUtil {

    private static H5PayUtil instance;

    private String out_trade_no; // 医保商户订单号
    private double totalMoney;   // 订单总金额
    private double overMoney;    // 超限额金额（统筹基金支付）
    private double payMoney;     // 医保支付金额
    private double cashMoney;    // 现金支付金额
    private String errorMsg;

    /**
     * One shared instance, so each init overwrites the previous order's values.
     */
    public static H5PayUtil getInstance() {
        if (instance == null) {
            instance = new H5PayUtil();
        }
        return instance;
    }

    /** 参数都不为空时返回 true */
    public static boolean checkH5Paydata(String out_trade_no, String totalMoney, String overMoney, String payMoney, String cashMoney) {
        // Checks only for null or empty text; init checks the numbers.
        return !Utils.isNull(out_trade_no) && !Utils.isNull(totalMoney) && !Utils.isNull(overMoney)
                && !Utils.isNull(payMoney) && !Utils.isNull(cashMoney);
    }

    /** 转换金额；有错时 isOK() 为 false，getErrorMsg() 说明原因 */
    public void init(String out_trade_no, String totalMoney, String overMoney, String payMoney, String cashMoney) {
        // Call checkH5Paydata first, because a null amount throws on trim instead of setting
        // errorMsg.
        this.out_trade_no = out_trade_no;
        // Cleared on every call so a reused instance does not keep an earlier error.
        errorMsg = null;
        try {
            this.totalMoney = Double.parseDouble(totalMoney.trim());
            this.overMoney = Double.parseDouble(overMoney.trim());
            this.payMoney = Double.parseDouble(payMoney.trim());
            this.cashMoney = Double.parseDouble(cashMoney.trim());
        } catch (NumberFormatException e) {
            errorMsg = "金额格式不正确";
            return;
        }
        if (this.totalMoney <= 0 || this.overMoney < 0 || this.payMoney < 0 || this.cashMoney < 0) {
            errorMsg = "金额不正确";
        } else if (Math.abs(this.overMoney + this.payMoney + this.cashMoney - this.totalMoney) > 0.001) {
            errorMsg = "统筹、医保与现金支付金额之和不等于总金额";
        }
    }

    public boolean isOK() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public double getTotalMoney() {
        return totalMoney;
    }
}
