/*
 * Bean of applicant details for a certificate request: fourteen string fields, all null until set.
 * Only userName, cardType, cardNum, mobilePhone and extend1 have getters. The other nine fields
 * have setters only, so code outside the class can write them but cannot read them back.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * 申请证书的用户信息；extend1为产品ID，extend2为SSN，extend3为设备号
 */
public class User {
	private String userName;
	/**
	 * cardType and cardNum are independent strings; nothing here checks that they agree.
	 */
	private String cardType;
	private String cardNum;
	private String mobilePhone;
	private String extend1;
	private String extend2;
	private String extend3;
	private String address;
	private String postalCode;
	private String email;
	private String province;
	private String city;
	private String unitName;
	private String userOrg;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setUserOrg(String userOrg) {
		this.userOrg = userOrg;
	}
}
