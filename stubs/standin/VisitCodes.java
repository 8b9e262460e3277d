// Stand-in platform request codes for prescriptions, reports, deposits, numbers, the waiting queue, hospital-stay admission.
// Reference data (data.json): hospitalFees (prescriptions by patient name), reports (by card, daysAgo before
// today), inHospitals (admissions by card / admission number), takeNos (number sources, day 0 = today). Numbers
// taken here are kept in memory and make up the waiting queue.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class VisitCodes {

    /** Numbers taken: sourceMark, cardId (when the platform knows it), userId, takeNo (order of taking for that source). */
    static final List<JsonObject> TAKEN = new CopyOnWriteArrayList<>();

    static void register() {
        // Outpatient prescriptions still to pay for a patient at a hospital.
        code("HospitalFeeSearch", new Code() {
            public Reply handle(Req req) {
                if (isEmpty(req.str("patientName")) || isEmpty(req.str("cardId"))) {
                    return fail("3101", "请选择就诊人");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("hospitalFees")) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.get("hospitalId").getAsString().equals(req.str("hospitalId"))
                            && f.get("patientName").getAsString().equals(req.str("patientName"))
                            && !paid(f.get("hiFeeNo").getAsString())) {
                        list.add(f.deepCopy());
                    }
                }
                return ok(new JsonObject(), list);
            }
        });
        // Check reports of a card at a hospital, reported between startTime and endTime.
        code("MyReport", new Code() {
            public Reply handle(Req req) {
                String start = String.valueOf(req.str("startTime"));
                String end = String.valueOf(req.str("endTime"));
                if (isEmpty(req.str("cardId")) || !start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return fail("3102", "查询条件有误");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("reports")) {
                    JsonObject r = e.getAsJsonObject();
                    String date = day(-r.get("daysAgo").getAsInt());
                    if (r.get("hospitalId").getAsString().equals(req.str("hospitalId"))
                            && r.get("cardId").getAsString().equals(req.str("cardId"))
                            && date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                        JsonObject o = r.deepCopy();
                        o.remove("daysAgo");
                        o.addProperty("reportDate", date);
                        list.add(o);
                    }
                }
                return ok(new JsonObject(), list);
            }
        });
        // Admissions of a card at a hospital (action queryInHos).
        code("BeInHospital", new Code() {
            public Reply handle(Req req) {
                if (!"queryInHos".equals(req.str("action"))) {
                    return fail("4002", "不支持的操作");
                }
                if (isEmpty(req.str("cardNo"))) {
                    return fail("3103", "身份证号不能为空");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("inHospitals")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("hospitalId").getAsString().equals(req.str("hospitalId"))
                            && s.get("cardNo").getAsString().equals(req.str("cardNo"))
                            && s.get("inHosState").getAsInt() == 2) {
                        list.add(s.deepCopy());
                    }
                }
                return ok(new JsonObject(), list);
            }
        });
        // One admission by its number at a hospital.
        code("QueryToInHos", new Code() {
            public Reply handle(Req req) {
                for (JsonElement e : DATA.getAsJsonArray("inHospitals")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("hospitalId").getAsString().equals(req.str("hospitalId"))
                            && s.get("inHosNo").getAsString().equals(req.str("inHosNo"))) {
                        return ok(s.deepCopy());
                    }
                }
                return fail("3104", "未查询到住院信息");
            }
        });
        // Number sources of a hospital for a card: today's can be taken (istake 1); numbers taken are left out.
        code("TaketheNo", new Code() {
            public Reply handle(Req req) {
                if (isEmpty(req.str("cardId"))) {
                    return fail("3103", "身份证号不能为空");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("takeNos")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("hospitalId").getAsString().equals(req.str("hospitalId"))
                            && taken(s.get("sourceMark").getAsString(), req.str("cardId"), req.head("username")) == null) {
                        JsonObject o = s.deepCopy();
                        o.remove("day");
                        o.addProperty("sourceDate", day(s.get("day").getAsInt()));
                        o.addProperty("istake", s.get("day").getAsInt() == 0 ? 1 : 0);
                        list.add(o);
                    }
                }
                return ok(new JsonObject(), list);
            }
        });
        // Takes a free number (consultation fee 0) for the signed-in user's card.
        code("noPayTakeNo", new Code() {
            public Reply handle(Req req) {
                if (isEmpty(req.head("username"))) {
                    return fail("1002", "请先登录");
                }
                JsonObject s = source(req.str("hospitalId"), req.str("objectId"));
                if (s == null) {
                    return fail("3105", "号源不存在");
                }
                if (s.get("consultationFee").getAsDouble() > 0) {
                    return fail("3106", "该号源需缴费");
                }
                JsonObject user = req.user();
                return take(s, user == null ? null : cardOf(user), req.head("username"));
            }
        });
        // The waiting queue of a card at a hospital: its numbers taken there and how many are ahead.
        code("HospitalWaitNum", new Code() {
            public Reply handle(Req req) {
                if (isEmpty(req.str("cardId"))) {
                    return fail("3103", "身份证号不能为空");
                }
                JsonArray list = new JsonArray();
                for (JsonObject t : TAKEN) {
                    JsonObject s = source(req.str("hospitalId"), t.get("sourceMark").getAsString());
                    if (s != null && mine(t, req.str("cardId"), req.head("username"))) {
                        JsonObject w = new JsonObject();
                        w.add("doctorName", s.get("organdoctorName"));
                        w.add("departmentNum", s.get("departmentName"));
                        w.add("departmentAddress", s.get("departmentAddress"));
                        w.add("takeNo", t.get("takeNo"));
                        w.addProperty("waitNum", String.valueOf(Integer.parseInt(t.get("takeNo").getAsString()) - 1));
                        list.add(w);
                    }
                }
                return ok(new JsonObject(), list);
            }
        });
    }

    /**
     * SaveProductOrder for a paid number (poType 4): objectId is a source of hospitalId that can be taken
     * today, poAllPrice its fee. The number is taken for the card when the order is made; the order is paid in cash.
     */
    static Reply saveTakenoOrder(Req req) {
        if (isEmpty(req.head("username"))) {
            return fail("1002", "请先登录");
        }
        JsonObject s = source(req.str("hospitalId"), req.str("objectId"));
        if (s == null) {
            return fail("3105", "号源不存在");
        }
        if (s.get("day").getAsInt() != 0) {
            return fail("3107", "只能取当天的号源");
        }
        double fee = s.get("consultationFee").getAsDouble();
        if (Math.abs(fee - Double.parseDouble(String.valueOf(req.str("poAllPrice")))) > 0.001) {
            return fail("3003", "订单金额与号源金额不符");
        }
        Reply taken = take(s, req.str("cardId"), req.head("username"));
        if (!"0".equals(taken.body.get("errorcode"))) {
            return taken;
        }
        JsonObject o = new JsonObject();
        o.addProperty("poNo", "QH" + System.currentTimeMillis() % 100000000 + TAKEN.size());
        o.addProperty("poCreateTime", System.currentTimeMillis());
        o.addProperty("objectId", s.get("sourceMark").getAsString());
        o.addProperty("hospitalName", hospitalName(s.get("hospitalId").getAsString()));
        o.addProperty("poAllPrice", fee);
        o.addProperty("poPayType", 2);
        o.addProperty("patientName", req.str("patientName"));
        o.addProperty("userId", req.head("username"));
        o.addProperty("processState", 0);
        ChufangCodes.ORDERS.put(o.get("poNo").getAsString(), o);
        JsonObject r = new JsonObject();
        for (String k : new String[]{"poNo", "poCreateTime", "objectId", "hospitalName", "poAllPrice"}) {
            r.add(k, o.get(k));
        }
        return ok(r);
    }

    private static synchronized Reply take(JsonObject s, String cardId, String userId) {
        String mark = s.get("sourceMark").getAsString();
        if (taken(mark, cardId, userId) != null) {
            return fail("3108", "您已取过该号");
        }
        int n = 1;
        for (JsonObject t : TAKEN) {
            if (mark.equals(t.get("sourceMark").getAsString())) {
                n++;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("sourceMark", mark);
        t.addProperty("cardId", cardId);
        t.addProperty("userId", userId);
        t.addProperty("takeNo", String.format("%02d", n));
        TAKEN.add(t);
        return ok(t.deepCopy());
    }

    private static JsonObject taken(String mark, String cardId, String userId) {
        for (JsonObject t : TAKEN) {
            if (mark.equals(t.get("sourceMark").getAsString()) && mine(t, cardId, userId)) {
                return t;
            }
        }
        return null;
    }

    /** A number is the card's; one taken without a known card is its taker's. */
    private static boolean mine(JsonObject t, String cardId, String userId) {
        if (t.has("cardId") && !t.get("cardId").isJsonNull()) {
            return t.get("cardId").getAsString().equals(cardId);
        }
        return t.get("userId").getAsString().equals(userId);
    }

    private static JsonObject source(String hospitalId, String mark) {
        for (JsonElement e : DATA.getAsJsonArray("takeNos")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("hospitalId").getAsString().equals(hospitalId) && s.get("sourceMark").getAsString().equals(mark)) {
                return s;
            }
        }
        return null;
    }

    /** The user's own card (kept once the user saved name and card), else null. */
    private static String cardOf(JsonObject user) {
        return user.has("cardId") && !user.get("cardId").isJsonNull() ? user.get("cardId").getAsString() : null;
    }

    private static boolean paid(String hiFeeNo) {
        for (JsonObject o : ChufangCodes.ORDERS.values()) {
            if (o.has("objectId") && hiFeeNo.equals(o.get("objectId").getAsString())
                    && (o.has("insurancePaid") || o.get("processState").getAsInt() == 1)) {
                return true;
            }
        }
        return false;
    }

    private static String hospitalName(String hospitalId) {
        for (JsonElement e : DATA.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(hospitalId)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
