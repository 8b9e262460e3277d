/*
 * Answer payload of the getTimestamp calls, holding the timestamp string.
 */
package com.solraLin.androidsm2.bean;

public class AppTimestamp {
    public String timestamp;
}
