/*
 * Carries one record of thirteen String properties, such as bindCard, relation, agency, agencyMan,
 * userNo, socialCard and insureType, as a Serializable bean with a getter and setter for each and
 * no other logic. Every value, time and flag included, is a String, so any parsing or comparison
 * is left to callers.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape. Adding, removing or
 * retyping a field makes instances serialized by an earlier build unreadable.
 */
public class AuthMemberBean implements Serializable{
    /**
     * Fields have package access, so other classes in this package can read or assign them without
     * the accessors.
     */
    String bindCard;
    String relation;
    String agency;
    String agencyMan;
    String mark;
    String bindName;
    String userCard;
    String userNo;
    String time;
    String socialCard;
    String flag;
    String insureType;
    String userName;

    public String getBindCard() {
        return bindCard;
    }

    public void setBindCard(String bindCard) {
        this.bindCard = bindCard;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSocialCard() {
        return socialCard;
    }

    public void setSocialCard(String socialCard) {
        this.socialCard = socialCard;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getInsureType() {
        return insureType;
    }

    public void setInsureType(String insureType) {
        this.insureType = insureType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAgencyMan() {
        return agencyMan;
    }

    public void setAgencyMan(String agencyMan) {
        this.agencyMan = agencyMan;
    }
}
