/*
 * Serializable data holder for one doctor: identity and account fields, profile texts,
 * consultation counts and prices, hospital and department references, and a list of
 * DocNumSourceType items. Accessors only read or assign fields, with no checks or conversions, so
 * values come back exactly as they were set.
 */
package com.my.qukanbing.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also serializes its Department and DocNumSourceType values, so those
 * types must be Serializable too or writing throws NotSerializableException. With no
 * serialVersionUID declared, changing the field list also breaks reading older serialized copies.
 */
public class DoctorBean implements Serializable{
    /**
     * A String flag kept separately from the int isAttention field; neither accessor reads or
     * updates the other.
     */
    private String isuserAttention;
    private String doctorId;
    private String account;
    private String name;
    private String organdoctorId;
    private String ddesc;
    private String specialty;
    private String specialtyName;
    private String job;
    /**
     * Boxed fields such as rate, isadmin, status, type, praisetotal and the three prices stay null
     * when never set. Assigning a null one to a primitive, for example int t = getType(), throws
     * NullPointerException.
     */
    private Short rate;
    private String openid;
    private String papersPublished;
    private String peopleHomepage;
    private Integer isadmin;
    private Integer status;
    private Integer type;
    /**
     * Kept as a String, so no date parsing or time zone is applied here.
     */
    private String createtime;
    private String achievement;
    private String treatdiseases;
    private String socialResponsibility;
    private String photoUrl;
    /**
     * Prices are Float, so a value like 0.1 is stored as the nearest binary float rather than
     * exactly.
     */
    private Float chartArPrice;
    private Float videoPrice;
    private Float telPrice;
    private String password;
    /**
     * A whole Department object, independent of the departmentId and departmentName strings;
     * setting one does not change the others.
     */
    private Department department;
    /**
     * A boxed Integer total, separate from the int praise field; the two are set independently.
     */
    private Integer praisetotal;
    /**
     * Primitive counters default to 0, so an unset count cannot be told apart from a real zero.
     */
    private int attentionNum;
    private int chartArtConsult;
    private int videoConsult;
    private int telConsult;
    private String visitsTime;
    private String treatmentExp;
    /**
     * Starts as an empty list, so getObj() returns a non-null list until setObj(null) replaces it.
     */
    private ArrayList<DocNumSourceType> obj = new ArrayList<DocNumSourceType>();
    private int praise;
    /**
     * hospitalId is an int while departmentId is a String, so the two IDs need different handling
     * when compared or passed on.
     */
    private int hospitalId;
    private String size;
    private String hospitalName;
    private String departmentName;
    private int leaveNum;
    private int isAttention;
    private String departmentId;
    /**
     * Kept as one String, with no parsing here.
     */
    private String funlist;
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public Float getChartArPrice() {
        return chartArPrice;
    }

    public void setChartArPrice(Float chartArPrice) {
        this.chartArPrice = chartArPrice;
    }

    public Float getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(Float videoPrice) {
        this.videoPrice = videoPrice;
    }

    public Float getTelPrice() {
        return telPrice;
    }

    public void setTelPrice(Float telPrice) {
        this.telPrice = telPrice;
    }
    public String getIsuserAttention() {
        return isuserAttention;
    }

    public void setIsuserAttention(String isuserAttention) {
        this.isuserAttention = isuserAttention;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns the bean's own list, not a copy, so adding to or clearing the result changes this
     * bean.
     */
    public ArrayList<DocNumSourceType> getObj() {
        return obj;
    }

    /**
     * Replaces the list reference, so later changes to the passed list show through this bean;
     * null is stored as given.
     */
    public void setObj(ArrayList<DocNumSourceType> obj) {
        this.obj = obj;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDdesc() {
        return ddesc;
    }

    public void setDdesc(String ddesc) {
        this.ddesc = ddesc;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    /**
     * May return null, and unboxing a null rate throws.
     */
    public Short getRate() {
        return rate;
    }

    public void setRate(Short rate) {
        this.rate = rate;
    }

    public Integer getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(Integer isadmin) {
        this.isadmin = isadmin;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }


    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public String getTreatdiseases() {
        return treatdiseases;
    }

    public void setTreatdiseases(String treatdiseases) {
        this.treatdiseases = treatdiseases;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getSocialResponsibility() {
        return socialResponsibility;
    }

    public void setSocialResponsibility(String socialResponsibility) {
        this.socialResponsibility = socialResponsibility;
    }

    public String getPapersPublished() {
        return papersPublished;
    }

    public void setPapersPublished(String papersPublished) {
        this.papersPublished = papersPublished;
    }

    public String getPeopleHomepage() {
        return peopleHomepage;
    }

    public void setPeopleHomepage(String peopleHomepage) {
        this.peopleHomepage = peopleHomepage;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * May return null; check it before unboxing.
     */
    public Integer getPraisetotal() {
        return praisetotal;
    }

    public void setPraisetotal(Integer praisetotal) {
        this.praisetotal = praisetotal;
    }

    public String getOrgandoctorId() {
        return organdoctorId;
    }

    public void setOrgandoctorId(String organdoctorId) {
        this.organdoctorId = organdoctorId;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getChartArtConsult() {
        return chartArtConsult;
    }

    public void setChartArtConsult(int chartArtConsult) {
        this.chartArtConsult = chartArtConsult;
    }

    public int getVideoConsult() {
        return videoConsult;
    }

    public void setVideoConsult(int videoConsult) {
        this.videoConsult = videoConsult;
    }

    public int getTelConsult() {
        return telConsult;
    }

    public void setTelConsult(int telConsult) {
        this.telConsult = telConsult;
    }

    public String getVisitsTime() {
        return visitsTime;
    }

    public void setVisitsTime(String visitsTime) {
        this.visitsTime = visitsTime;
    }

    public String getTreatmentExp() {
        return treatmentExp;
    }

    public void setTreatmentExp(String treatmentExp) {
        this.treatmentExp = treatmentExp;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getLeaveNum() {
        return leaveNum;
    }

    public void setLeaveNum(int leaveNum) {
        this.leaveNum = leaveNum;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    /**
     * Returns the int flag, which is 0 when never set; the String flag isuserAttention is a
     * separate value.
     */
    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }


    public String getFunlist() {
        return funlist;
    }

    public void setFunlist(String funlist) {
        this.funlist = funlist;
    }
}
