/*
 * Empty holder for one row of the trade list, with only a no-argument constructor.
 */
package com.my.qukanbing.ui.trade.bean;

/**
 * 交易Bean
 */
public class TradeBean {


    public TradeBean() {
    }

}
