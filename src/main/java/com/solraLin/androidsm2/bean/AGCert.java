/*
 * Empty answer bean, the payload type of getUserAgCert in CertApi.
 */
package com.solraLin.androidsm2.bean;

public class AGCert {
}
