/*
 * Keeps the signed-in user's profile, login level, chosen insured place, phone-location city,
 * server IP, selected hospital and a bind-tip flag in named Dao stores, and rebuilds bean objects
 * from them. saveUser writes a login response into the "user" store. getUserPermission reads
 * mobileNo, bindFlag and isReal back from that store to rank the user. The is* checks compare that
 * rank with a threshold, and the need* variants also open the screen that would raise it.
 * getInsuredPlace calls getUser and isRealname, so it reflects only what saveUser and
 * saveInsuredPlace stored earlier. Every method is static, and state lives only in the stores, not
 * in fields.
 */
package com.my.qukanbing.util;

import android.app.Activity;
import android.content.Context;

import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityCBD;
import com.my.qukanbing.bean.HospitalLocal;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.db.DatabaseHelper;
import com.my.qukanbing.ui.si.SheBaoKaActivity;
import com.my.qukanbing.ui.user.LoginActivity;
import com.my.qukanbing.ui.user.UserInfoActivity;
import com.tencent.imsdk.TIMManager;

public class UserUtils {
	/**
	 * The four levels are ordered so that a higher value includes every lower one; the is* checks
	 * rely on this through >= comparisons.
	 */
	public static final int USER_STATUS_NONE = 0;//未登录
	public static final int USER_STATUS_LOGINED = 1;//登录状态
	public static final int USER_STATUS_QUASI_REALNAME = 2;//准实名认证
	public static final int USER_STATUS_REALNAME = 3;//实名认证
	public static final int REQUEST_CODE_SCANPAY = 2078;//扫码支付
	// 查看用户权限，是否登录，是否实名认证
	public static int getUserPermission(Context context){
		String mobileNo = Dao.getInstance("user").getString(context,"mobileNo");
		int bindFlag = Dao.getInstance("user").getInt(context,"bindFlag");//绑定状态：1已经绑定过
		int isReal = Dao.getInstance("user").getInt(context,"isReal");
		// The starting value 1 equals USER_STATUS_LOGINED and is kept when a number exists but
		// neither flag is 1. For example, mobileNo set, bindFlag 0 and isReal 0 returns 1.
		int status = 1;
		if(Utils.isNull(mobileNo)){
			status = USER_STATUS_NONE;//未登录
		}else{
			// bindFlag is checked first, so bindFlag 1 returns 3 even when isReal is 0. With
			// mobileNo set, bindFlag 0 and isReal 1, the result is 2.
			if(bindFlag == 1){
				status = USER_STATUS_REALNAME;//实名
			}else if(isReal == 1){
				status = USER_STATUS_QUASI_REALNAME;//准实名
			}
		}

		return status;
	}
	/***
	 * 是否登录 
	 * ***/
	public static boolean isLogined(Context context) {
		// True for levels 1, 2 and 3, that is, whenever a mobile number is stored.
		int status = getUserPermission(context);
		if(status>=USER_STATUS_LOGINED)
			return true;
		return false;
	}
	/****
	 * 是否登录一次是否跳转
	 * 
	 * ***/
	public static boolean needLogined(Activity context) {
		// Returns false and opens the login screen when the user is not logged in, so a caller
		// should stop its own action on false.
		boolean status = false;
		if(isLogined(context)){
			status = true;
		}else{
			Utils.start_Activity(context,LoginActivity.class);
		}
		return status;
		
	}
	/**
	 * 是否准实名
	 * **/
	public static boolean isQuasiRealname(Context context) {
		// True for level 2 or 3, so a bound user also counts as quasi-real-name.
		int status = getUserPermission(context);
		if(status>=USER_STATUS_QUASI_REALNAME)
			return true;
		return false;
	}
	/****
	 * 是否准实名一次是否跳转
	 * 
	 * ***/
	public static boolean needQuasiRealname(Activity context) {
		boolean status = false;
		if(isQuasiRealname(context)){
			status = true;
		}else{
			// A user below level 2 is sent to the user info screen instead.
			Utils.start_Activity(context,UserInfoActivity.class);
		}
		return status;
		
	}
	/**
	 * 是否实名
	 * **/
	public static boolean isRealname(Context context) {
		int status = getUserPermission(context);
		// Only level 3 passes, and getUserPermission gives level 3 only when bindFlag is 1.
		if(status>=USER_STATUS_REALNAME)
			return true;
		return false;
	}
	/****
	 * 是否实名一次是否跳转
	 * 
	 * ***/
	public static boolean needRealname(Activity context) {
		boolean status = false;
		if(isRealname(context)){
			status = true;
		}else{
			// A user below level 3 is sent to the social security card screen.
			Utils.start_Activity(context,SheBaoKaActivity.class);
		}
		return status;
		
	}
	/**导航页面**/
	public static void nav2Activity(Activity context, int permit) {
	}
	// 存储用户信息
	public static void saveUser(Context context, User user) {
		// Drops the stored logintimeout marker before the new session's values are written.
		Dao.getInstance("user").del(context,"logintimeout");

		Dao.getInstance("user").save(context,"access_token",
				user.getAccess_token());

		User.LoginUser loginuser = user.getUser();
		// Without a login user, only the token is replaced, and the older profile keys in the
		// store stay as they were.
		if(loginuser!=null){
			Dao.getInstance("user").save(context,"userId",
					loginuser.getUserId());
			Dao.getInstance("user").save(context,"photo",
					loginuser.getPhoto());
			Dao.getInstance("user").save(context,"easemobuuid",
					loginuser.getEasemobuuid());
			Dao.getInstance("user").save(context,"mobileNo",
					loginuser.getMobileNo());
			Dao.getInstance("user").save(context,"password",
					loginuser.getPassword());
			Dao.getInstance("user").save(context,"registerTime",
					loginuser.getRegisterTime());
			Dao.getInstance("user").save(context,"status",
					loginuser.getStatus());
			Dao.getInstance("user").save(context,"username",
					loginuser.getUsername());
			Dao.getInstance("user").save(context,"openid",
					loginuser.getOpenid());
			Dao.getInstance("user").save(context,"bindFlag",
					loginuser.getBindFlag());
			Dao.getInstance("user").save(context,"isReal",
					loginuser.getIsReal());
			Dao.getInstance("user").save(context,"secretKey",
					loginuser.getSecretKey());
			Dao.getInstance("user").save(context,"sig",
					loginuser.getSig());

			//保存多用户
			Dao.getInstance("used").save(context,"def",
					loginuser.getMobileNo());
			// def holds the latest number, and used is a comma-separated list with the newest
			// number first. For example, used "A,B" plus a login with C gives "C,A,B", while a
			// login with A leaves the list unchanged because contains finds it.
			String used = Dao.getInstance("used").getData(context,"used");
			if(!Utils.isNull(used) && !Utils.isNull(loginuser.getMobileNo())
					&& !used.contains(loginuser.getMobileNo())){
				used = loginuser.getMobileNo() + "," + used;
				Dao.getInstance("used").save(context,"used",used);
			}else if(Utils.isNull(used)){
				Dao.getInstance("used").save(context,"used",loginuser.getMobileNo());
			}
		}

		// The family member and real-user blocks are written only when present; getUser reads them
		// back only under isReal 1 and bindFlag 1 respectively.
		User.FamilyMember familyMember = user.getFamilyMember();
		if(familyMember!=null){
			Dao.getInstance("user").save(context,"patientName",
					familyMember.getPatientName());
			Dao.getInstance("user").save(context,"cardId",
					familyMember.getCardId());
		}

		User.RealUserInfo realUserInfo = user.getRealUserInfo();
		if(realUserInfo!=null){
			Dao.getInstance("user").save(context,"visitcardNum",
					realUserInfo.getVisitcardNum());
			Dao.getInstance("user").save(context,"visitcardIsBing",
					realUserInfo.getVisitcardIsBing());
			Dao.getInstance("user").save(context,"financialAccount",
					realUserInfo.getFinancialAccount());
			Dao.getInstance("user").save(context,"financialIsBing",
					realUserInfo.getFinancialIsBing());
			Dao.getInstance("user").save(context,"realTime",
					realUserInfo.getRealTime());
			Dao.getInstance("user").save(context,"payPassword",
					realUserInfo.getPayPassword());
			Dao.getInstance("user").save(context,"userNo",
					realUserInfo.getUserNo());
			Dao.getInstance("user").save(context,"medicareType",
					realUserInfo.getMedicareType());
			Dao.getInstance("user").save(context,"cardinfo",
					realUserInfo.getCardinfo());
			Dao.getInstance("user").save(context,"overallArea",
					realUserInfo.getOverallArea());
			Dao.getInstance("user").save(context,"pattern",
					realUserInfo.getPattern());
			Dao.getInstance("user").save(context,"yibaoUrl",
					realUserInfo.getYibaoUrl());
		}
	}
	// 存储用户是否接单
	public static void saveUserReceiveFlag(Context context,String receiveFlag) {
		Dao.getInstance("user").save(context,"receiveFlag",
				 ""+receiveFlag);
	}
	// 获取用户是否接单
	public static String getUserReceiveFlag(Context context) {
		return Dao.getInstance("user").getString(context,"receiveFlag");
	}
	// 获取用户对象
	public static User getUser(Context context) {
		// mobileNo decides whether anything else is read; with no number, a bare new User is
		// returned.
		String mobileNo = Dao.getInstance("user").getString(context,"mobileNo");
		LOG.e("手机号码",""+mobileNo);
		User user;
		if(!Utils.isNull(mobileNo)){
			user = new User();
			String access_token = Dao.getInstance("user").getString(context,"access_token");
			user.setAccess_token(access_token);

			user.getUser().setMobileNo(mobileNo);

			String userId = Dao.getInstance("user").getString(context,"userId");
			String photo = Dao.getInstance("user").getString(context,"photo");
			String easemobuuid = Dao.getInstance("user").getString(context,"easemobuuid");
			String password = Dao.getInstance("user").getString(context,"password");
			long registerTime = Dao.getInstance("user").getLong(context,"registerTime");
			int status = Dao.getInstance("user").getInt(context,"status");
			String username = Dao.getInstance("user").getString(context,"username");
			String openid = Dao.getInstance("user").getString(context,"openid");
			int bindFlag = Dao.getInstance("user").getInt(context,"bindFlag");
			int isReal = Dao.getInstance("user").getInt(context,"isReal");
			String secretKey = Dao.getInstance("user").getString(context,"secretKey");

			user.getUser().setUserId(userId);
			user.getUser().setPhoto(photo);
			user.getUser().setEasemobuuid(easemobuuid);
			user.getUser().setPassword(password);
			user.getUser().setRegisterTime(registerTime);
			user.getUser().setStatus(status);
			user.getUser().setUsername(username);
			user.getUser().setOpenid(openid);
			user.getUser().setBindFlag(bindFlag);
			user.getUser().setIsReal(isReal);
			user.getUser().setSecretKey(secretKey);
			user.getUser().setSig(Dao.getInstance("user").getString(context,"sig"));

			// Family member fields are restored only when isReal is 1; otherwise they stay as a
			// new User leaves them.
			if(isReal==1){
				String patientName = Dao.getInstance("user").getString(context,"patientName");
				String cardId = Dao.getInstance("user").getString(context,"cardId");
				user.getFamilyMember().setPatientName(patientName);
				user.getFamilyMember().setCardId(cardId);
				
			}
			// Real-user info, including the yibaoUrl and overallArea that getInsuredPlace uses, is
			// restored only when bindFlag is 1.
			if(bindFlag == 1){
				String visitcardNum = Dao.getInstance("user").getString(context,"visitcardNum");
				int visitcardIsBing = Dao.getInstance("user").getInt(context,"visitcardIsBing");
				String financialAccount = Dao.getInstance("user").getString(context,"financialAccount");
				int financialIsBing = Dao.getInstance("user").getInt(context,"financialIsBing");
				long realTime = Dao.getInstance("user").getLong(context,"realTime");
				String payPassword = Dao.getInstance("user").getString(context,"payPassword");
				String userNo = Dao.getInstance("user").getString(context,"userNo");
				int medicareType = Dao.getInstance("user").getInt(context,"medicareType");
				String cardinfo = Dao.getInstance("user").getString(context,"cardinfo");
				String overallArea = Dao.getInstance("user").getString(context,"overallArea");
				String pattern = Dao.getInstance("user").getString(context,"pattern");
				String yibaoUrl = Dao.getInstance("user").getString(context,"yibaoUrl");

				user.getRealUserInfo().setVisitcardNum(visitcardNum);
				user.getRealUserInfo().setVisitcardIsBing(visitcardIsBing);
				user.getRealUserInfo().setFinancialAccount(financialAccount);
				user.getRealUserInfo().setFinancialIsBing(financialIsBing);
				user.getRealUserInfo().setRealTime(realTime);
				user.getRealUserInfo().setPayPassword(payPassword);
				user.getRealUserInfo().setUserNo(userNo);
				user.getRealUserInfo().setMedicareType(medicareType);
				user.getRealUserInfo().setCardinfo(cardinfo);
				user.getRealUserInfo().setOverallArea(overallArea);
				user.getRealUserInfo().setPattern(pattern);
				user.getRealUserInfo().setYibaoUrl(yibaoUrl);
			}
		}else{
			user = new User();
		}
		return user;
	}

	// 清除用户
	public static void clearUser(Context context) {

		// Wipes only the user and new stores. The used, appcbd, showCity and hospital stores
		// remain, so the remembered numbers and the chosen place survive this call.
		Dao.getInstance("user").delAll(context);

		Dao.getInstance("new").delAll(context);
	}

	// 注销im
	public static void logoutIm() {
		// clearUser does not do this, so the local data and the IM session are ended by separate
		// calls.
		TIMManager.getInstance().logout(null);
	}

	// 存储参保地
	public static void saveInsuredPlace(Context context,CityCBD bean) {
		Dao.getInstance("appcbd").save(context,"accessUrl",
			bean.getAccessUrl());
		Dao.getInstance("appcbd").save(context,"canbaodi",
			bean.getCanbaodi());
		// cityId and id are stored as strings through concatenation.
		Dao.getInstance("appcbd").save(context,"cityId",
			""+bean.getCityId());
		Dao.getInstance("appcbd").save(context,"id",
			""+bean.getId());
		Dao.getInstance("appcbd").save(context,"overallAreaNum",
			bean.getOverallAreaNum());
		
	}
	// 获取参保地信息，如果实名取，实名信息否则取参保地
	public static CityCBD getInsuredPlace(Context context) {
		// A real-name user with a stored yibaoUrl takes the place from their own profile; everyone
		// else falls back to what saveInsuredPlace wrote.
		User user = getUser(context);
		String yibaoUrl = user.getRealUserInfo().getYibaoUrl();
		CityCBD bean = new CityCBD();
		// For example, bindFlag 1 with an empty yibaoUrl still takes this appcbd branch.
		if(!isRealname(context) || Utils.isNull(yibaoUrl)){//未实名认证、参保地未实名
			String accessUrl = Dao.getInstance("appcbd").getData(context,"accessUrl");
			String canbaodi = Dao.getInstance("appcbd").getData(context,"canbaodi");
			String cityId = Dao.getInstance("appcbd").getData(context,"cityId");
			String id = Dao.getInstance("appcbd").getData(context,"id");
			String overallAreaNum = Dao.getInstance("appcbd").getData(context,"overallAreaNum");
			bean.setAccessUrl(accessUrl);
			bean.setOverallAreaNum(overallAreaNum);
			bean.setCanbaodi(canbaodi);

		}else{//已实名
			DatabaseHelper myHelper = new DatabaseHelper(context);
			
			// Looks up the city name for the stored overallArea code in the local database.
			String cityName = myHelper.cityNameByCode(user.getRealUserInfo().getOverallArea());
			bean.setCanbaodi(cityName +"");
			bean.setOverallAreaNum(user.getRealUserInfo().getOverallArea());
			bean.setAccessUrl(user.getRealUserInfo().getYibaoUrl());
		}
		// An empty access URL from either branch makes the result null, which isInsuredPlaceSaved
		// uses as its test.
		if(Utils.isNull(bean.getAccessUrl())){
			bean =null;
		}
		return bean;
	}
	// 是否存储参保地
	public static boolean isInsuredPlaceSaved(Context context){
		// This runs the full lookup, including the real-name branch, so a real-name user with a
		// yibaoUrl counts as saved even if saveInsuredPlace was never called.
		CityCBD bean = getInsuredPlace(context);
		if(bean==null){
			return false;
		}
		return true;
	}
	// 存储手机归属地城市
	public static void saveCity(Context context,City city) {
		// Stored in the showCity store, which clearUser leaves untouched.
		Dao.getInstance("showCity").save(context,"city_id", city.getCityId());
		Dao.getInstance("showCity").save(context,"city_name", city.getCity());
		Dao.getInstance("showCity").save(context,"accessUrl", city.getAccessUrl());
		Dao.getInstance("showCity").save(context,"applist", city.getApplist());
		Dao.getInstance("showCity").save(context,"url", city.getUrl());
		Dao.getInstance("showCity").save(context,"yibaolist", city.getYibaolist());
	}
	//存放ip

	public static void saveHostIp(Context context,String ip) {
		// The IP shares the showCity store with the city fields.
		Dao.getInstance("showCity").save(context,"ip", ip);
	}

	//获取ip

	public static String getHostIp(Context context) {
		return Dao.getInstance("showCity").getData(context,"ip");
	}

	// 获取手机归属地城市
	public static City getCity(Context context) {
		// Each field is read back with getData under the same keys saveCity writes.
		City city = new City() ;
		String city_id = Dao.getInstance("showCity").getData(context,"city_id");
		String city_name = Dao.getInstance("showCity").getData(context,"city_name");
		String accessUrl = Dao.getInstance("showCity").getData(context,"accessUrl");
		String applist = Dao.getInstance("showCity").getData(context,"applist");
		String url = Dao.getInstance("showCity").getData(context,"url");
		String yibaolist = Dao.getInstance("showCity").getData(context,"yibaolist");


		city.setCityId(city_id);
		city.setCity(city_name);
		city.setAccessUrl(accessUrl);
		city.setApplist(""+applist);
		city.setUrl(url);
		city.setYibaolist(yibaolist);
		return  city;
	}
	// 存储医院信息
	public static void saveHospital(Context context,HospitalLocal hospital) {
		// A hospital id of 0 or less clears the selection by writing id 0 and empty names, rather
		// than deleting the keys.
		if(hospital.getHospitalId()>0){
			Dao.getInstance("hospital").save(context,"hospital_id",
					hospital.getHospitalId());
			Dao.getInstance("hospital").save(context,"hospital_name",
					hospital.getHospitalName());
			Dao.getInstance("hospital").save(context,"department_id",
					hospital.getDepartmentId());
			Dao.getInstance("hospital").save(context,"department_name",
					hospital.getDepartmentName());
		}else{
			Dao.getInstance("hospital").save(context,"hospital_id",
					0);
			Dao.getInstance("hospital").save(context,"hospital_name",
					"");
			Dao.getInstance("hospital").save(context,"department_id",
					"");
			Dao.getInstance("hospital").save(context,"department_name",
					"");
		}
	}
	// 存储科室信息
	public static void saveDepartment(Context context,HospitalLocal hospital) {
		// Overwrites only the department keys and keeps the hospital id and name from
		// saveHospital.
		Dao.getInstance("hospital").save(context,"department_id",
				hospital.getDepartmentId());
		Dao.getInstance("hospital").save(context,"department_name",
				hospital.getDepartmentName());
	}
	// 获取医院信息
	public static HospitalLocal getHospital(Context context) {
		HospitalLocal bean = new HospitalLocal();
		// hospital_id is read as an int, matching the numeric id that saveHospital writes.
		int hospital_id = Dao.getInstance("hospital").getInt(context,"hospital_id");
		String hospital_name = Dao.getInstance("hospital").getData(context,"hospital_name");
		bean.setHospitalId(hospital_id);
		bean.setHospitalName(hospital_name);
		String department_id = Dao.getInstance("hospital").getData(context,"department_id");
		String department_name = Dao.getInstance("hospital").getData(context,"department_name");
		bean.setDepartmentId(department_id);
		bean.setDepartmentName(department_name);
		return  bean;
	}
	//关闭提示
	public static void closeBingTips(Context context) {
		// Writes 1 under showBindTip in the user store, so clearUser also removes this flag.
		Dao.getInstance("user").save(context, "showBindTip",1);
	}
	//删除提示标记
	public static void delBingTips(Context context){
		Dao.getInstance("user").del(context,"showBindTip");
	}
	//是否显示提示
	public static boolean isShowBingTips(Context context) {
		// Returns true only while the stored value is 1, as written by closeBingTips; delBingTips
		// or clearUser removes it.
		int bindFlag = Dao.getInstance("user").getInt(context,"showBindTip");
		return bindFlag==1;
	}

}
