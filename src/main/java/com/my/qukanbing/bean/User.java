/*
 * Models the signed-in session as an access token plus three nested records: the account, the
 * user's own patient details and the real-name verification data. The getters return the live
 * nested objects, so setting a field through getUser() or getRealUserInfo() changes this User
 * itself. is_edit_id and hint_info have getters only, so other classes can read them but not
 * change them.
 */
package com.my.qukanbing.bean;

/**
 * 登录用户：令牌、账号信息、本人就诊信息和实名信息
 */
public class User {
    /**
     * The only top-level field with a setter, so a new token can replace the old one without
     * rebuilding the nested records.
     */
    private String access_token;
    /**
     * Created up front, like familyMember and realUserInfo, so getUser().setUserId(...) on a fresh
     * User does not throw NullPointerException.
     */
    private LoginUser user = new LoginUser();
    private FamilyMember familyMember = new FamilyMember();
    private RealUserInfo realUserInfo = new RealUserInfo();
    /**
     * A primitive int, so an absent value reads 0, which is not the re-login value 1.
     */
    private int is_edit_id;//1为需要重新登录
    private String hint_info;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public LoginUser getUser() {
        return user;
    }

    public FamilyMember getFamilyMember() {
        return familyMember;
    }

    public RealUserInfo getRealUserInfo() {
        return realUserInfo;
    }

    public int getIs_edit_id() {
        return is_edit_id;
    }

    public String getHint_info() {
        return hint_info;
    }

    /**
     * 账号信息
     */
    public static class LoginUser {
        /**
         * Every LoginUser field has both a getter and a setter, so the whole account record can be
         * rewritten in place on the object that User holds.
         */
        private String userId;
        private String photo;
        private String easemobuuid;
        private String mobileNo;
        private String password;
        /**
         * A primitive long that reads 0 when never set, so check it before formatting it as a
         * date.
         */
        private long registerTime;
        /**
         * An int code whose values this class does not define; it is 0 when unset.
         */
        private int status;
        private String username;
        private String openid;
        private int bindFlag;//绑定状态：1已经绑定过
        /**
         * An int flag rather than a boolean, so callers compare it against a number; it defaults
         * to 0.
         */
        private int isReal;
        private String secretKey;
        private String sig;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getEasemobuuid() {
            return easemobuuid;
        }

        public void setEasemobuuid(String easemobuuid) {
            this.easemobuuid = easemobuuid;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public long getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(long registerTime) {
            this.registerTime = registerTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public int getBindFlag() {
            return bindFlag;
        }

        public void setBindFlag(int bindFlag) {
            this.bindFlag = bindFlag;
        }

        public int getIsReal() {
            return isReal;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }

    /**
     * 本人的就诊信息
     */
    public static class FamilyMember {
        /**
         * Both fields start null in a new User, so check them before displaying or sending them.
         */
        private String patientName;
        private String cardId;

        public String getPatientName() {
            return patientName;
        }

        public void setPatientName(String patientName) {
            this.patientName = patientName;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }
    }

    /**
     * 实名信息
     */
    public static class RealUserInfo {
        /**
         * Every RealUserInfo field has a setter, so the verification record can be updated piece
         * by piece on the object that User holds.
         */
        private String visitcardNum;
        /**
         * An int flag paired with visitcardNum; it defaults to 0, not false.
         */
        private int visitcardIsBing;
        private String financialAccount;
        /**
         * An int flag paired with financialAccount; ShebaokaBean carries a pair with the same
         * names, which can be copied across through these setters.
         */
        private int financialIsBing;
        /**
         * A primitive long, so it reads 0 when unset.
         */
        private long realTime;
        private String payPassword;
        private String userNo;
        /**
         * An int code whose values are not defined here; it is 0 when unset.
         */
        private int medicareType;
        private String cardinfo;
        private String overallArea;
        private String pattern;
        private String yibaoUrl;

        public String getVisitcardNum() {
            return visitcardNum;
        }

        public void setVisitcardNum(String visitcardNum) {
            this.visitcardNum = visitcardNum;
        }

        public int getVisitcardIsBing() {
            return visitcardIsBing;
        }

        public void setVisitcardIsBing(int visitcardIsBing) {
            this.visitcardIsBing = visitcardIsBing;
        }

        public String getFinancialAccount() {
            return financialAccount;
        }

        public void setFinancialAccount(String financialAccount) {
            this.financialAccount = financialAccount;
        }

        public int getFinancialIsBing() {
            return financialIsBing;
        }

        public void setFinancialIsBing(int financialIsBing) {
            this.financialIsBing = financialIsBing;
        }

        public long getRealTime() {
            return realTime;
        }

        public void setRealTime(long realTime) {
            this.realTime = realTime;
        }

        public String getPayPassword() {
            return payPassword;
        }

        public void setPayPassword(String payPassword) {
            this.payPassword = payPassword;
        }

        public String getUserNo() {
            return userNo;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public int getMedicareType() {
            return medicareType;
        }

        public void setMedicareType(int medicareType) {
            this.medicareType = medicareType;
        }

        public String getCardinfo() {
            return cardinfo;
        }

        public void setCardinfo(String cardinfo) {
            this.cardinfo = cardinfo;
        }

        public String getOverallArea() {
            return overallArea;
        }

        public void setOverallArea(String overallArea) {
            this.overallArea = overallArea;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public String getYibaoUrl() {
            return yibaoUrl;
        }

        public void setYibaoUrl(String yibaoUrl) {
            this.yibaoUrl = yibaoUrl;
        }
    }
}
