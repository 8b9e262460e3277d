/*
 * Holds a visit-card number in one lazily created shared instance, so one screen can set it and
 * the upload request can read it later.
 */
package com.my.qukanbing.ui.realname.uril;

public class TmpUtil {

    private static TmpUtil instance;

    public static TmpUtil getInstance() {
        if (instance == null) {
            instance = new TmpUtil();
        }
        return instance;
    }

    private String visitcardNum;

    public String getVisitcardNum() {
        return visitcardNum;
    }

    public void setVisitcardNum(String visitcardNum) {
        this.visitcardNum = visitcardNum;
    }
}
