// Stand-in platform request codes for appointment and third-party payments with their safety checks.
// DoRegMedicareInfo books a number source (data.json: numSources) into a registration fee (hiFeeNo)
// that PreSettlement and SaveProductOrder (poType 3) of ChufangCodes then settle and order; an order
// without that step (paid by Alipay or WeChat) books the source itself. The ordered bookings are
// registration records (records()) beside data.json's visitRecords and DoReg's bookings, numbered by their order.
// tesumDoPay: action third runs the five safety checks S001-S005 of a third-party order and answers
// the split; action saveOrder takes the order, after which ThirdYibaoDopay / ThirdAlipayDoPay pay it.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

class AppointPayCodes {

    /** Registrations: hiFeeNo -> (hiFeeNo, sourceId, hospitalId, numSourceTime, fee, userId, record, poNo once ordered). */
    static final Map<String, JsonObject> REGS = new ConcurrentHashMap<>();
    /** Registration records booked by DoReg (paid at the hospital, so nothing to order). */
    static final List<JsonObject> AT_HOSPITAL = new CopyOnWriteArrayList<>();
    private static final AtomicLong IDS = new AtomicLong(5000);

    static void register() {
        code("DoRegMedicareInfo", new Code() {
            public Reply handle(Req req) {
                if (isEmpty(req.head("username"))) {
                    return fail("1002", "请先登录");
                }
                if (isEmpty(req.str("socialsecurityNO"))) {
                    return fail("3009", "未绑定社保卡");
                }
                return book(req);
            }
        });
        code("tesumDoPay", new Code() {
            public Reply handle(Req req) {
                JsonObject biz = JsonParser.parseString(String.valueOf(req.str("biz_content"))).getAsJsonObject();
                if ("third".equals(req.str("action"))) {
                    return ok(check(req, biz));
                }
                if ("saveOrder".equals(req.str("action"))) {
                    return saveThird(req, biz);
                }
                return fail("3201", "不支持的操作");
            }
        });
    }

    /** Books the number source the request names for its patient: a registration fee (hiFeeNo) to pay. */
    private static Reply book(Req req) {
        JsonObject ns = numSource(req.str("objectId"), req.str("hospitalId"));
        if (ns == null) {
            return fail("3101", "号源不存在");
        }
        int time = Integer.parseInt(String.valueOf(req.str("numSourceTime")));
        String[] leave = {"eveningLeaveNum", "morningLeaveNum", "afternoonLeaveNum"};
        String[] fees = {"eveningFee", "consultationFee", "afternoonFee"};
        int t = time == 1 || time == 2 ? time : 0;
        if (!ns.has(leave[t]) || ns.get(leave[t]).getAsInt() <= 0) {
            return fail("3102", "该时段号源已约满");
        }
        JsonObject reg = new JsonObject();
        reg.addProperty("hiFeeNo", "GH" + IDS.incrementAndGet());
        reg.add("sourceId", ns.get("sourceId"));
        reg.add("hospitalId", ns.get("hospitalId"));
        reg.addProperty("numSourceTime", time);
        reg.add("fee", ns.get(fees[t]));
        reg.addProperty("userId", req.head("username"));
        JsonObject source = DoctorCodes.source(ns), record = new JsonObject();
        record.addProperty("cardId", req.str("cardId"));
        record.addProperty("patientName", req.str("patientName"));
        for (String k : new String[]{"hospitalName", "departmentName"}) {
            record.add(k, source.get(k));
        }
        record.add("doctorName", DoctorCodes.doctor(ns.get("doctorId").getAsString(), null).get("name"));
        record.addProperty("daysAgo", -ns.get("day").getAsInt());
        reg.add("record", record);
        REGS.put(reg.get("hiFeeNo").getAsString(), reg);
        JsonObject r = new JsonObject();
        r.add("hiFeeNo", reg.get("hiFeeNo"));
        return ok(r);
    }

    /**
     * data.json's visitRecords, DoReg's bookings and the ordered bookings (registerRecordId: the order's
     * poNo; appoinstate: its state).
     */
    static JsonArray records() {
        JsonArray all = DATA.getAsJsonArray("visitRecords").deepCopy();
        for (JsonObject r : AT_HOSPITAL) {
            all.add(r.deepCopy());
        }
        for (JsonObject reg : REGS.values()) {
            if (reg.has("poNo")) {
                JsonObject r = reg.getAsJsonObject("record").deepCopy();
                r.add("registerRecordId", reg.get("poNo"));
                r.add("appoinstate", ChufangCodes.ORDERS.get(reg.get("poNo").getAsString()).get("processState"));
                all.add(r);
            }
        }
        return all;
    }

    /** PreSettlement of a registration fee: its split (the fee is covered by insurance, no cash part). */
    static Reply preSettle(Req req, JsonObject reg) {
        return ok(ChufangCodes.split(reg.get("fee").getAsDouble(), 0));
    }

    /**
     * SaveProductOrder with poType 3: the user's unordered registration of that number source (after
     * DoRegMedicareInfo), else one booked now, becomes an order.
     */
    static Reply saveOrder(Req req) {
        JsonObject reg = null;
        for (JsonObject r : REGS.values()) {
            if (r.get("userId").getAsString().equals(req.head("username"))
                    && r.get("sourceId").getAsString().equals(req.str("objectId"))
                    && String.valueOf(r.get("numSourceTime").getAsInt()).equals(req.str("numSourceTime"))
                    && !r.has("poNo")) {
                reg = r;
            }
        }
        if (reg == null) {
            Reply booked = book(req);
            if (!booked.body.containsKey("response")) {
                return booked;
            }
            reg = REGS.get(((JsonObject) booked.body.get("response")).get("hiFeeNo").getAsString());
        }
        double price = Double.parseDouble(String.valueOf(req.str("poAllPrice")));
        if (Math.abs(price - reg.get("fee").getAsDouble()) > 0.001) {
            return fail("3003", "订单金额与挂号费不符");
        }
        JsonObject o = new JsonObject();
        o.addProperty("poNo", "GH" + System.currentTimeMillis() % 100000000 + IDS.incrementAndGet());
        o.addProperty("poCreateTime", System.currentTimeMillis());
        o.add("objectId", reg.get("hiFeeNo"));
        o.add("hospitalName", hospital(reg.get("hospitalId").getAsString()).get("name"));
        o.addProperty("poAllPrice", price);
        o.addProperty("poPayType", 1);
        o.addProperty("patientName", req.str("patientName"));
        o.addProperty("userId", req.head("username"));
        o.addProperty("processState", 0);
        o.add("split", ChufangCodes.split(price, 0));
        ChufangCodes.ORDERS.put(o.get("poNo").getAsString(), o);
        reg.add("poNo", o.get("poNo"));
        JsonObject r = new JsonObject();
        for (String k : new String[]{"poNo", "poCreateTime", "objectId", "hospitalName", "poAllPrice"}) {
            r.add(k, o.get(k));
        }
        return ok(r);
    }

    /**
     * The five safety checks of a third-party order: S001 the calling app is registered and the order
     * complete, S002 the hospital takes medical insurance, S003 the user is signed in and the patient's card
     * is in the population register, S004 the order
     * is not paid yet, S005 the amount can be settled (a hospital fee: its amount; a registration:
     * above 0). nosettle 1 where the hospital has no online pre-settlement (sysconfig without "pay").
     */
    private static JsonObject check(Req req, JsonObject biz) {
        JsonObject hospital = hospital(str(biz, "insCode"));
        double total = amount(str(biz, "totalAmount"));
        JsonObject fee = fee(str(biz, "insCode"), str(biz, "hiFeeNo"));
        boolean appoint = "3".equals(str(biz, "poType"));
        JsonObject r = new JsonObject();
        r.addProperty("S001", DATA.getAsJsonObject("apps").has(str(biz, "appId"))
                && !isEmpty(str(biz, "out_trade_no")) && !isEmpty(str(biz, "sign")));
        r.addProperty("S002", hospital != null && hospital.get("payConfig").getAsString().contains("yibao"));
        r.addProperty("S003", !isEmpty(req.head("username")) && DATA.getAsJsonObject("people").has(String.valueOf(str(biz, "cardId"))));
        JsonObject t = ChufangCodes.THIRD.get(String.valueOf(str(biz, "out_trade_no")));
        r.addProperty("S004", t == null || t.get("processState").getAsInt() != 1);
        r.addProperty("S005", appoint ? total > 0 : fee != null && Math.abs(total - fee.get("settleAmount").getAsDouble()) < 0.001);
        r.addProperty("nosettle", hospital != null && !hospital.get("sysconfig").getAsString().contains("pay") ? 1 : 0);
        JsonObject s = ChufangCodes.split(total, fee == null || appoint ? 0 : fee.get("cashAmount").getAsDouble());
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return r;
    }

    /** tesumDoPay saveOrder: a third-party order that passed its checks, with the split the checks answered. */
    private static Reply saveThird(Req req, JsonObject biz) {
        if (isEmpty(req.head("username"))) {
            return fail("1002", "请先登录");
        }
        JsonObject c = check(req, biz);
        for (String k : new String[]{"S001", "S002", "S004", "S005"}) {
            if (!c.get(k).getAsBoolean()) {
                return fail("3202", "订单未通过安全检查");
            }
        }
        for (String k : new String[]{"cashMoney", "payMoney", "overMoney"}) {
            if (Math.abs(amount(req.str(k)) - c.get(k).getAsDouble()) > 0.001) {
                return fail("3011", "结算金额与预结算不符");
            }
        }
        String tradeNo = str(biz, "out_trade_no");
        JsonObject t = new JsonObject();
        t.addProperty("poNo", tradeNo);
        t.addProperty("bendiOrderNo", "DSF" + IDS.incrementAndGet());
        t.addProperty("hospitalId", Integer.parseInt(str(biz, "insCode")));
        t.addProperty("poCreateTime", System.currentTimeMillis());
        t.addProperty("processState", 0);
        t.addProperty("payfalStatus", 0);
        JsonObject s = new JsonObject();
        for (String k : new String[]{"totalMoney", "overMoney", "payMoney", "cashMoney"}) {
            s.add(k, c.get(k));
        }
        t.add("split", s);
        ChufangCodes.THIRD.put(tradeNo, t);
        JsonObject r = new JsonObject();
        r.add("poNo", t.get("bendiOrderNo"));
        r.add("merchantName", hospital(str(biz, "insCode")).get("name"));
        r.add("poCreateTime", t.get("poCreateTime"));
        return ok(r);
    }

    private static JsonObject numSource(String sourceId, String hospitalId) {
        if (!DATA.has("numSources")) {
            return null;
        }
        for (JsonElement e : DATA.getAsJsonArray("numSources")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("sourceId").getAsString().equals(sourceId) && n.get("hospitalId").getAsString().equals(hospitalId)) {
                return n;
            }
        }
        return null;
    }

    private static JsonObject fee(String hospitalId, String hiFeeNo) {
        for (JsonElement e : DATA.getAsJsonArray("hospitalFees")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("hiFeeNo").getAsString().equals(hiFeeNo) && f.get("hospitalId").getAsString().equals(hospitalId)) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject hospital(String hospitalId) {
        for (JsonElement e : DATA.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(hospitalId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
