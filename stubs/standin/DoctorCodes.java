// Stand-in platform request codes for departments, doctors, number sources, appointments, global search.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class DoctorCodes {

    /** doctorId -> the user ids following that doctor */
    static final Map<String, Set<String>> FOLLOWERS = new ConcurrentHashMap<>();
    /** sourceId + "/" + numSourceTime -> numbers taken */
    static final Map<String, Integer> TAKEN = new ConcurrentHashMap<>();
    static final AtomicInteger RECORDS = new AtomicInteger(1000);
    /** Time slots of a half-day: 1 morning, 2 afternoon, 3 evening */
    static final String[][] SLOTS = {{}, {"08:00-09:00", "09:00-10:00", "10:00-11:00"},
            {"14:30-15:30", "15:30-16:30"}, {"18:30-19:30"}};

    static void register() {
        // 医院的科室列表（gh=1：可挂号科室），分页
        PlatformHandlers.code("DepartmentListSearch", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonObject hospital = hospital(req.str("hospitalId"));
                if (hospital == null) {
                    return PlatformHandlers.fail("2701", "请先选择医院");
                }
                int pageNum = num(req.str("pageNum"), 1), pageSize = num(req.str("pageSize"), 10);
                JsonArray list = new JsonArray();
                int i = 0;
                for (JsonElement e : array("departments")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("hospitalId").getAsInt() == hospital.get("hospitalId").getAsInt()
                            && i++ >= (pageNum - 1) * pageSize && list.size() < pageSize) {
                        list.add(d.deepCopy());
                    }
                }
                JsonObject response = new JsonObject();
                response.addProperty("count", i);
                return PlatformHandlers.ok(response, list);
            }
        });
        // 医生详情：关注数与当前用户（head.username）是否关注
        PlatformHandlers.code("DoctorName", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonObject doctor = doctor(req.str("doctorId"), req.head("username"));
                return doctor == null ? PlatformHandlers.fail("2702", "医生不存在") : PlatformHandlers.ok(doctor);
            }
        });
        // 关注（attentionCancelType 1）或取消关注（2）医生
        PlatformHandlers.code("UserAttention", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String userId = req.str("userId"), doctorId = req.str("otherId"), type = req.str("attentionCancelType");
                if (userId == null || userId.isEmpty()) {
                    return PlatformHandlers.fail("1001", "登录已失效，请重新登录");
                }
                if (doctor(doctorId, null) == null) {
                    return PlatformHandlers.fail("2702", "医生不存在");
                }
                Set<String> followers = followers(doctorId);
                PlatformHandlers.Reply r;
                if ("1".equals(type)) {
                    followers.add(userId);
                    r = PlatformHandlers.ok(null);
                    r.body.put("msg", "关注成功");
                } else if ("2".equals(type)) {
                    followers.remove(userId);
                    r = PlatformHandlers.ok(null);
                    r.body.put("msg", "已取消关注");
                } else {
                    r = PlatformHandlers.fail("2703", "关注类型不正确");
                }
                return r;
            }
        });
        // 医生在日期区间内的号源（一个号源类型，含号源列表）
        PlatformHandlers.code("NumeSearch", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String doctorId = req.str("doctorId");
                if (doctor(doctorId, null) == null) {
                    return PlatformHandlers.fail("2702", "医生不存在");
                }
                String start = String.valueOf(req.str("startDate")), end = String.valueOf(req.str("endDate"));
                JsonArray list = new JsonArray();
                for (JsonElement e : array("numSources")) {
                    JsonObject s = source(e.getAsJsonObject());
                    String date = day(s.get("sourceDate").getAsLong());
                    if (doctorId.equals(s.get("doctorId").getAsString()) && date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                        list.add(s);
                    }
                }
                JsonObject type = new JsonObject();
                type.add("numSourcelist", list);
                JsonArray item = new JsonArray();
                item.add(type);
                return PlatformHandlers.ok(null, item);
            }
        });
        // 医院信息（挂号页读 sysconfig、payConfig）
        PlatformHandlers.code("HospitalName", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonObject hospital = hospital(req.str("hospitalId"));
                return hospital == null ? PlatformHandlers.fail("2704", "医院不存在") : PlatformHandlers.ok(hospital.deepCopy());
            }
        });
        // 医生查询：按医生、医院、科室、关键字
        PlatformHandlers.code("DoctorSearch", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String doctorId = req.str("doctorId"), hospitalId = req.str("hospitalId"),
                        departmentId = req.str("departmentId"), keyWord = req.str("keyWord");
                JsonArray list = new JsonArray();
                for (JsonElement e : array("doctors")) {
                    JsonObject d = doctor(e.getAsJsonObject().get("doctorId").getAsString(), req.str("userId"));
                    if (match(doctorId, d, "doctorId") && match(hospitalId, d, "hospitalId")
                            && match(departmentId, d, "departmentId")
                            && (keyWord == null || d.get("name").getAsString().contains(keyWord))) {
                        list.add(d);
                    }
                }
                JsonObject response = new JsonObject();
                response.addProperty("count", list.size());
                return PlatformHandlers.ok(response, list);
            }
        });
        // 号源某半天的就诊时段
        PlatformHandlers.code("RegDoctorTimes", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonObject source = null;
                for (JsonElement e : array("numSources")) {
                    JsonObject s = source(e.getAsJsonObject());
                    if (s.get("doctorId").getAsString().equals(req.str("doctorId"))
                            && day(s.get("sourceDate").getAsLong()).equals(req.str("sourceDate"))) {
                        source = s;
                    }
                }
                int time = num(req.str("numSourceTime"), 0);
                if (source == null || time < 1 || time > 3 || leave(source, time) <= 0) {
                    return PlatformHandlers.fail("2705", "该时段暂无号源");
                }
                JsonArray list = new JsonArray();
                for (String slot : SLOTS[time]) {
                    JsonObject t = new JsonObject();
                    t.addProperty("departmentorganId", source.get("departmentId").getAsString());
                    t.addProperty("organdoctorId", source.get("doctorId").getAsString());
                    t.addProperty("sourceDate", req.str("sourceDate"));
                    t.addProperty("timestypeNo", slot);
                    t.addProperty("timestypeNoName", slot);
                    t.addProperty("ProCode", source.has("proCode") ? source.get("proCode").getAsString() : "");
                    list.add(t);
                }
                return PlatformHandlers.ok(null, list);
            }
        });
        // 挂号（到医院支付）：占一个号，记下挂号记录（AppointPayCodes.records()），返回挂号记录号
        PlatformHandlers.code("DoReg", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonObject source = null;
                for (JsonElement e : array("numSources")) {
                    if (e.getAsJsonObject().get("sourceId").getAsString().equals(req.str("objectId"))) {
                        source = source(e.getAsJsonObject());
                    }
                }
                int time = num(req.str("numSourceTime"), 0);
                if (source == null || time < 1 || time > 3) {
                    return PlatformHandlers.fail("2706", "号源不存在");
                }
                if (req.str("cardId") == null || req.str("patientName") == null) {
                    return PlatformHandlers.fail("2707", "请选择就诊人");
                }
                if (req.str("timestypeNo") == null || req.str("timestypeNo").isEmpty()) {
                    return PlatformHandlers.fail("2708", "请选择就诊时段");
                }
                synchronized (TAKEN) {
                    if (leave(source, time) <= 0) {
                        return PlatformHandlers.fail("2709", "该时段号源已约满");
                    }
                    String key = source.get("sourceId").getAsString() + "/" + time;
                    TAKEN.put(key, TAKEN.containsKey(key) ? TAKEN.get(key) + 1 : 1);
                }
                JsonObject record = new JsonObject();
                record.addProperty("registerRecordId", "GH" + RECORDS.incrementAndGet());
                for (String k : new String[]{"cardId", "patientName"}) {
                    record.addProperty(k, req.str(k));
                }
                for (String k : new String[]{"hospitalName", "departmentName"}) {
                    record.add(k, source.get(k));
                }
                record.add("doctorName", doctor(source.get("doctorId").getAsString(), null).get("name"));
                record.addProperty("daysAgo", -source.get("day").getAsInt());
                AppointPayCodes.AT_HOSPITAL.add(record);
                JsonObject response = new JsonObject();
                response.add("registerRecordId", record.get("registerRecordId"));
                return PlatformHandlers.ok(response);
            }
        });
        // 全局搜索：名称含关键字的医生（含其医院、科室名）与医院
        PlatformHandlers.code("GlobalSearch", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String keyWord = req.str("keyWord");
                if (keyWord == null || keyWord.trim().isEmpty()) {
                    return PlatformHandlers.fail("2710", "请输入搜索内容");
                }
                JsonArray doctors = new JsonArray(), hospitals = new JsonArray();
                for (JsonElement e : array("doctors")) {
                    JsonObject d = doctor(e.getAsJsonObject().get("doctorId").getAsString(), req.head("username"));
                    if ((d.get("name").getAsString() + d.get("departmentName").getAsString()
                            + d.get("hospitalName").getAsString()).contains(keyWord)) {
                        doctors.add(d);
                    }
                }
                for (JsonElement e : array("hospitals")) {
                    JsonObject h = e.getAsJsonObject().deepCopy();
                    if (h.get("name").getAsString().contains(keyWord)) {
                        h.addProperty("status", String.valueOf(h.get("sysconfig")).contains("appoint") ? 1 : 0);
                        hospitals.add(h);
                    }
                }
                JsonObject response = new JsonObject();
                response.add("doctors", doctors);
                response.add("hospitals", hospitals);
                return PlatformHandlers.ok(response);
            }
        });
    }

    static JsonArray array(String key) {
        return PlatformHandlers.DATA.has(key) ? PlatformHandlers.DATA.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject hospital(String id) {
        for (JsonElement e : array("hospitals")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Set<String> followers(String doctorId) {
        Set<String> s = FOLLOWERS.get(doctorId);
        if (s == null) {
            s = ConcurrentHashMap.newKeySet();
            FOLLOWERS.put(doctorId, s);
        }
        return s;
    }

    /** The doctor with hospital and department names, follow count and whether userId follows; null if none. */
    static JsonObject doctor(String id, String userId) {
        for (JsonElement e : array("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("doctorId").getAsString().equals(id)) {
                d = d.deepCopy();
                JsonObject h = hospital(d.get("hospitalId").getAsString());
                d.addProperty("hospitalName", h == null ? "" : h.get("name").getAsString());
                for (JsonElement x : array("departments")) {
                    if (x.getAsJsonObject().get("departmentId").getAsString().equals(d.get("departmentId").getAsString())) {
                        d.addProperty("departmentName", x.getAsJsonObject().get("name").getAsString());
                    }
                }
                if (!d.has("departmentName")) {
                    d.addProperty("departmentName", "");
                }
                Set<String> followers = followers(id);
                d.addProperty("attentionNum", d.get("attentionNum").getAsInt() + followers.size());
                d.addProperty("isAttention", userId != null && followers.contains(userId) ? 1 : 0);
                return d;
            }
        }
        return null;
    }

    /** A number source with its names, its date (data "day": days from today) and the numbers left. */
    static JsonObject source(JsonObject s) {
        s = s.deepCopy();
        if (s.has("day")) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_MONTH, s.get("day").getAsInt());
            s.addProperty("sourceDate", c.getTimeInMillis());
            s.addProperty("istoday", s.get("day").getAsInt() == 0 ? 1 : 0);
            JsonObject d = doctor(s.get("doctorId").getAsString(), null);
            s.addProperty("hospitalName", d == null ? "" : d.get("hospitalName").getAsString());
            s.addProperty("departmentName", d == null ? "" : d.get("departmentName").getAsString());
        }
        String[] keys = {"", "morningLeaveNum", "afternoonLeaveNum", "eveningLeaveNum"};
        for (int t = 1; t <= 3; t++) {
            Integer taken = TAKEN.get(s.get("sourceId").getAsString() + "/" + t);
            if (taken != null && s.get(keys[t]).getAsInt() > 0) {
                s.addProperty(keys[t], s.get(keys[t]).getAsInt() - taken);
            }
        }
        return s;
    }

    static int leave(JsonObject source, int time) {
        String[] keys = {"", "morningLeaveNum", "afternoonLeaveNum", "eveningLeaveNum"};
        return source.get(keys[time]).getAsInt();
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    static boolean match(String want, JsonObject o, String key) {
        return want == null || want.isEmpty() || "-1".equals(want) || "null".equals(want)
                || want.equals(o.get(key).getAsString());
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
