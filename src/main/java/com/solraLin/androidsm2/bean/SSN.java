/*
 * Answer payload of getSSN, holding the ssn string.
 */
package com.solraLin.androidsm2.bean;

public class SSN {
    public String ssn;
}
