/*
 * Reads device identity and platform details through the telephony service, the Wi-Fi service and
 * build constants, using the Context given to the constructor. The IMEI, optional IMSI and MAC
 * address are concatenated into one serial string, which SerialNumberMD5 hashes and Base64-encodes
 * to give a device fingerprint. When the IMEI is missing, a random identifier kept in secure
 * preferences is used instead, and the MAC address is cached through AgentSettingsUtil, so both
 * stay stable across calls and instances.
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.SecurePreferences;

import java.util.UUID;

/**
 * 系统信息工具类
 *
 */
public class SystemInfoUtil {
	private static final String OSVERSIONTAG = "os.version";
	/**
	 * Null when the telephony service is unavailable; getIMEI, getIMSI and getSimIccid then return
	 * null.
	 */
	private TelephonyManager tm = null;
	private String SystemInfoUtil_Tag = "SystemInfoUtil.java";
	/**
	 * Used for preferences, the Wi-Fi service and the package manager, so it must outlive this
	 * object's use.
	 */
	private Context mContext;
	//测试log
	private String TAG = "SystemInfoUtil";
	public SystemInfoUtil(Context cx) {
		GetLog.ShowLog(TAG,"TAG init","D");
		tm = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);
		mContext = cx;
	}

	/**
	 * 获取安卓的序列号，权限是读取手机状态
	 * 
	 * <p>
	 * <!--获取机器码，输入序列号先需要获取权限 -->
	 * <p>
	 * &lt uses-permission android:name="android.permission.READ_PHONE_STATE
	 * &quot/&gt
	 * 
	 * @return String 系列号
	 * 
	 */
	private String SerialNumber(boolean isBandSIM) {
		// Parts are joined with no separator and null parts skipped, e.g. IMEI "123", binding off
		// and MAC "aa:bb" give "123aa:bb"; the IMSI joins only when isBandSIM is true.
		String IMEI = getIMEI();
		String IMSI = getIMSI();

		String MACADD = getMac();

		StringBuilder serailNumBuilder = new StringBuilder();
		if (IMEI != null) {
			serailNumBuilder.append(IMEI);
		}

		if (isBandSIM) {
			if (IMSI != null) {
				serailNumBuilder.append(IMSI);
			}
		}

		if (MACADD != null) {
			serailNumBuilder.append(MACADD);
		}

		return serailNumBuilder.toString();
	}

	/**
	 * 获取安卓的序列号，权限是读取手机状态，对序列号进行MD5后再Base64编码
	 * 
	 * <p>
	 * <!--获取机器码，输入序列号先需要获取权限 -->
	 * <p>
	 * &lt uses-permission android:name="android.permission.READ_PHONE_STATE
	 * &quot/&gt
	 * 
	 * @return String 系列号,MD5后Base64编码，去掉末尾一个字符
	 * 
	 */
	public String SerialNumberMD5(boolean isBandSIM) {
		String serialNum = SerialNumber(isBandSIM);
		// The string returned by MD5.MDString is turned into bytes, encoded with Base64 flag 0,
		// and the final character of the encoding is cut off.
		byte[] SerialNum = MD5.MDString(serialNum).getBytes();
		String result = Base64.encodeToString(SerialNum, 0);

		return result.substring(0, result.length() - 1);
	}

	/**
	 * 取得安卓版本
	 * 
	 * 
	 * @return 版本号
	 */
	public String AndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 取得系统属性os.version
	 * 
	 * 
	 * @return 版本号
	 */
	public String OSVersion() {
		String osVersionStr = getSysProperty(OSVERSIONTAG);
		return osVersionStr;
	}

	/**
	 * 取得生产厂商
	 * 
	 * 
	 * @return 生产厂商
	 */
	public String Manufactures() {
		return Build.MANUFACTURER;
	}

	/**
	 * 取得手机型号
	 * 
	 * 
	 * @return 手机型号
	 */
	public String PhonModels() {
		return Build.MODEL;
	}

	/**
	 * 取得手机安卓版本
	 * 
	 * @return SDK版本号
	 */
	public String SdkIn() {
		return Build.VERSION.SDK;
	}

	/**
	 * Numeric API level, the integer counterpart of the string SdkIn returns.
	 */
	public int SDK_INT() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取手机IMEI机器码，取不到时使用保存的或新生成的uuid
	 * 
	 * 需要权限
	 * 
	 * @return IMEI机器码
	 * 
	 */
	public String getIMEI() {
		String imei = null;
		GetLog.ShowLog(SystemInfoUtil_Tag,((tm == null) ? "true" : "false"),"D");
		if (tm != null) {
			imei = tm.getDeviceId();
			// A null or empty device id falls back to 14 characters cut from a dash-free random
			// UUID, stored under "uuid" in the "USDK" preferences so later calls and instances
			// reuse the same value.
			if(imei == null || "".equals(imei)){
				SecurePreferences settings = new SecurePreferences(mContext,
		        	        "USDK");
				String uuid = settings.getString("uuid", "");
				LogHelper.d("****uuid****4***", uuid + "...");
				if(uuid == null || uuid.equals("")){
					uuid = UUID.randomUUID().toString().replaceAll("-", "");
					SharedPreferences.Editor editor = settings.edit();
					uuid = uuid.substring(0,14);
					editor.putString("uuid", uuid);
					editor.commit();
					LogHelper.d("****uuid**5*****", uuid + "...");
				}else{
					LogHelper.d("****uuid**6*****", uuid + "...");
				}
				imei = uuid;
				LogHelper.d("---uuid--2>>", "---" + uuid);
				
			}
			
			GetLog.ShowLog(SystemInfoUtil_Tag,"getIMEI tm:"+tm.toString(),"D");
		}
		return imei;
	}

	/**
	 * 获取imsi
	 * 
	 * 需要权限
	 * 
	 * @return IMSI
	 * 
	 */

	public String getIMSI() {
		String result = null;
		if (tm != null) {
			 
			try{
				// A missing subscriber id becomes the fixed text "Non-existent-imsi", which
				// SerialNumber then appends as-is; only the literal "UNKNOW" maps to null, and any
				// exception is logged and leaves null.
				if(tm.getSubscriberId()!= null){
					result = tm.getSubscriberId().toString();	
				}else{
					result = "Non-existent-imsi";
				}
				
				if (result.equals("UNKNOW")) {
					result = null;
				}
			}catch(Exception e){
				GetLog.ShowLog(SystemInfoUtil_Tag,"getIMSI error:"+e.getMessage(),"D");
			}
		}
		return result;
	}

	public String getMac() {

		// A stored value equal to AgentSettingsUtil.mDefaultMacadd means no address has been
		// cached yet, so only then is the Wi-Fi service queried.
		String macAdd = AgentSettingsUtil.getMacAdd(mContext);

		if (AgentSettingsUtil.mDefaultMacadd.equals(macAdd)) {

			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);

			// With Wi-Fi off, the radio is switched on just long enough to read the address and
			// switched off again, so the device is left with Wi-Fi off as found.
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String readMac = (wifiInfo == null) ? null : wifiInfo.getMacAddress();

				// Wi-Fi may not be up yet; only a real read is stored, otherwise a later call retries.
				if (readMac != null && readMac.length() > 0) {
					macAdd = readMac;
					AgentSettingsUtil.setMacAdd(mContext, macAdd);
				}

				wifiManager.setWifiEnabled(false);
			} else {
				// With Wi-Fi already on, whatever address is read is cached straight away.
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				macAdd = wifiInfo.getMacAddress();

				AgentSettingsUtil.setMacAdd(mContext, macAdd);

			}

		}

		return macAdd;

	}

	public String isNFC() {
		String mIsNfc;
		// The answer is returned as the text "true" or "false", not as a boolean.
		boolean isNfc = mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_NFC);// 判断设备是否支持NFC
		if (isNfc) {
			mIsNfc = "true";
		} else {
			mIsNfc = "false";
		}
		return mIsNfc;
	}

	/**
	 * 获取系统属性
	 * 
	 * @param propertyStr参数：要获取的属性Key值
	 * @return String 属性值
	 * 
	 */
	private String getSysProperty(String propertyStr) {
		// Returns null when no such system property is set.
		return System.getProperty(propertyStr);
	}
	
	public String getSimIccid(){
		String iccid = null;
		if(tm!=null){
			// A missing SIM serial is logged as an error and returns null.
			iccid = tm.getSimSerialNumber();
			if(iccid==null){
				GetLog.ShowLog(TAG,"获取ICCID失败","E");
				iccid = null;
			}
		}
		return iccid;
	}

}
