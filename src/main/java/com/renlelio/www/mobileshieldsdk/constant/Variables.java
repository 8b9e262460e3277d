package com.renlelio.www.mobileshieldsdk.constant;

/**
 * SDK运行时变量
 */
public class Variables {
	/** 界面主色调 */
	public static String toneVal = "#3A7BD5";
	/** 密码设备标识：申请证书或初始化检查成功后才有值，无值时国密接口不工作 */
	public static String CipherEquipmentID = "";
	/** 当前业务用户 */
	public static String businessUserID = "";
	/** 产品ID */
	public static String appId = "";
}
