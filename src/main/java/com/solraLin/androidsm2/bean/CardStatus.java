/*
 * Plain holder of a card number, its status, and the request result with its description.
 */
package com.solraLin.androidsm2.bean;

public class CardStatus {
    public String cardNumber;
    public String cardStatus;
    public String reqResult;
    public String resultDesc;
}
