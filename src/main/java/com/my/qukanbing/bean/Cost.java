/*
 * Read-only account summary; every amount, and the year, is a String, so arithmetic needs parsing
 * first.
 */
package com.my.qukanbing.bean;

/**
 * 个人账户费用：年度、余额、本年划入、本年支出
 */
public class Cost {
    private String year;
    private String balance;
    private String accountIncome;
    private String accountPay;

    public String getYear() {
        return year;
    }

    public String getBalance() {
        return balance;
    }

    public String getAccountIncome() {
        return accountIncome;
    }

    public String getAccountPay() {
        return accountPay;
    }
}
