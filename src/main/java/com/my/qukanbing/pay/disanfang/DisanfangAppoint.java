/*
 * Appointment payment screen whose behavior all comes from SafecheckAppointActivity.
 */
package com.my.qukanbing.pay.disanfang;

public class DisanfangAppoint extends SafecheckAppointActivity{

}
