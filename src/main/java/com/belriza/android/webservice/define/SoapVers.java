/*
 * Declares just a marker annotation, kept only in source, and no constants.
 */
package com.belriza.android.webservice.define;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SoapVers
{
	@Retention(RetentionPolicy.SOURCE)
	@interface SoapVer{}
}
