/*
 * String constants for the platform base address, the request paths and the build switches; post
 * joins the base address and a path by concatenation.
 */
package com.renlelio.www.mobileshieldsdk.util;

/**
 * 手机盾平台地址与各开关
 */
public class ConstantPartOfURL {
	/** 网络开关：联网的外部接口实现 */
	public static final String net_switch = "normal";
	/** SDK切换标识：软件密码模块 */
	public static final String sdk_switch = "soft";
	/** 界面开关：界面由代码生成 */
	public static final String view_switch = "code";
	/** 手机盾平台地址，指向本机的替身服务 */
	public static final String url = "http://127.0.0.1:7003/";
	/**
	 * Relative paths with no leading slash, appended after the base address's trailing slash.
	 */
	public static final String checkInit = "shield/checkInit";
	public static final String applyCert = "shield/applyCert";
	public static final String queryCert = "shield/queryCert";
	public static final String updateCertStatus = "shield/updateCertStatus";
	public static final String signature = "shield/signature";
}
