/*
 * Integer failure codes for timeout, XML and IO errors.
 */
package com.belriza.android.webservice.define;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FailTypes
{
	int TIMEOUT=1;
	int XML_EXCEPTION=2;
	int IO_EXCEPTION=3;
	/**
	 * Kept only in source code and absent from compiled classes.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface FailType{}
}
