package com.my.qukanbing.ui.transfer.bean;

import java.io.Serializable;

/**
 * A bank account the user can transfer to; icon and cardType are codes ("1" 中国银行 / 储蓄卡, "2" 农业银行 / 信用卡).
 */
public class BankAccountBean implements Serializable {
    /**
     * Serializable, so an account can be put in an Intent or Bundle extra.
     */
    private String icon;
    private String bankName;
    private String cardNo;
    /**
     * The codes are strings, so compare them with equals, e.g. "1".equals(cardType).
     */
    private String cardType;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
