/*
 * Holds an order's out_trade_no together with a MedicarePlan that splits the amount into medical
 * insurance, over-limit, self-paid and total parts. Both classes are plain getter/setter holders
 * with no validation, so any field not set stays null or 0.0.
 */
package com.my.qukanbing.pay.gouyaoplugin.bean;

public class GouyaoOrderInfo {
    private String out_trade_no;
    private MedicarePlan medicarePlan;


    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public MedicarePlan getMedicarePlan() {
        return medicarePlan;
    }

    public void setMedicarePlan(MedicarePlan medicarePlan) {
        this.medicarePlan = medicarePlan;
    }

    /**
     * This is a non-static inner class, so code that builds one directly needs an enclosing
     * GouyaoOrderInfo instance, as in order.new MedicarePlan(). Amounts are doubles with no
     * rounding.
     */
    public class MedicarePlan{
        private double payMoney; //医保支付金额
        private double overMoney; //超标支付金额
        private double cashMoney; //自费支付金额
        private double totalMoney;

        public double getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(double payMoney) {
            this.payMoney = payMoney;
        }

        public double getOverMoney() {
            return overMoney;
        }

        public void setOverMoney(double overMoney) {
            this.overMoney = overMoney;
        }

        public double getCashMoney() {
            return cashMoney;
        }

        public void setCashMoney(double cashMoney) {
            this.cashMoney = cashMoney;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }
    }

}
