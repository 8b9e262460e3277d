/*
 * Extends the base payment bean with six appointment fields, adds them to the JSON request body
 * and builds a second MD5 signature over the combined field set. The caller computes signSub(),
 * stores the digest with setSign(), and only then calls toJSONString(), because the JSON's sign
 * key carries the stored value and nothing recomputes it. The secret sigkey enters the signed text
 * but never the JSON.
 */
package com.my.qukanbing.pay.disanfang.bean;

import com.my.qukanbing.net.Md5Encrypt;
import com.my.qukanbing.util.LOG;

import org.json.JSONObject;

public class DisanfangAppointBean extends DisanfangBean {
    String organdoctorId;
    String departmentorganId;
    String patientNo;
    String sourceDate;
    String timestypeNo;
    /**
     * Sent in the JSON as decimal text and signed as the same text, so 2 appears as "2" in both.
     */
    int sourceTimeType;

    /**
     * Writes the same ten base keys as the parent plus the six appointment keys, with the stored
     * sign last. Both ints are turned into strings first, so poType 1 is sent as "1". Under
     * org.json put rules a null String value removes its key. If any put throws, the stack trace
     * is printed and the object built so far is still returned.
     */
    public String toJSONString(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("appId",getAppId());
            jo.put("body",getBody());
            jo.put("cardId",getCardId());
            jo.put("hiFeeNo",getHiFeeNo());
            jo.put("insCode",getInsCode());
            jo.put("mch_id",getMch_id());
            jo.put("notice_url",getNotice_url());
            jo.put("out_trade_no",getOut_trade_no());
            jo.put("totalAmount",getTotalAmount());
            jo.put("poType",getPoType()+"");
            jo.put("organdoctorId",getOrgandoctorId());
            jo.put("departmentorganId",getDepartmentorganId());
            jo.put("patientNo",getPatientNo());
            jo.put("sourceDate",getSourceDate());
            jo.put("timestypeNo",getTimestypeNo());
            jo.put("sourceTimeType",getSourceTimeType()+"");

            jo.put("sign",getSign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public String getOrgandoctorId() {
        return organdoctorId;
    }

    public void setOrgandoctorId(String organdoctorId) {
        this.organdoctorId = organdoctorId;
    }

    public String getDepartmentorganId() {
        return departmentorganId;
    }

    public void setDepartmentorganId(String departmentorganId) {
        this.departmentorganId = departmentorganId;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public String getSourceDate() {
        return sourceDate;
    }

    public void setSourceDate(String sourceDate) {
        this.sourceDate = sourceDate;
    }

    public String getTimestypeNo() {
        return timestypeNo;
    }

    public void setTimestypeNo(String timestypeNo) {
        this.timestypeNo = timestypeNo;
    }

    public int getSourceTimeType() {
        return sourceTimeType;
    }

    public void setSourceTimeType(int sourceTimeType) {
        this.sourceTimeType = sourceTimeType;
    }

    /**
     * Joins all seventeen fields as key=value pairs in ascending key order, sigkey among them, and
     * hashes the text with Md5Encrypt.md5. Null fields enter as the text null and ints as decimal,
     * e.g. sourceTimeType 2 gives "&sourceTimeType=2&". Any change to a key, its position or the
     * field set changes the hash. The result is only returned and logged; sign stays as it was
     * until setSign() is called.
     */
    public String signSub(){
        String s = "appId="+appId+"&body="+body+"&cardId="+cardId+"&departmentorganId="+departmentorganId+"&hiFeeNo="+hiFeeNo+"&insCode="+insCode+"&" +
                "mch_id="+mch_id+"&notice_url="+notice_url+"&organdoctorId="+organdoctorId+"&out_trade_no="+out_trade_no+"&patientNo="+patientNo+"&poType="+poType+"&" +
                "sigkey="+sigkey+"&sourceDate="+sourceDate+"&sourceTimeType="+sourceTimeType+"&timestypeNo="+timestypeNo+"&totalAmount="+totalAmount;
        String ss = Md5Encrypt.md5(s);
        // the signed text contains sigkey, so only the signature is logged
        LOG.e("签名值：",ss);
        return ss;
    }


}
