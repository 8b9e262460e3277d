/*
 * Pre-settlement split of a bill; unlike the order beans, every field has a setter, so code can
 * build one by hand, as PayChufangDemoUtil does. Because the values are doubles, payMoney plus
 * cashMoney can differ from totalMoney by a rounding error.
 */
package com.my.qukanbing.bean;

/**
 * PreSettlement 预结算结果：总金额、统筹支付、个人账户支付、现金（自费）支付
 */
public class PreSettlementBean {
    private double totalMoney;
    private double overMoney;
    private double payMoney;
    private double cashMoney;

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getOverMoney() {
        return overMoney;
    }

    public void setOverMoney(double overMoney) {
        this.overMoney = overMoney;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(double cashMoney) {
        this.cashMoney = cashMoney;
    }
}
