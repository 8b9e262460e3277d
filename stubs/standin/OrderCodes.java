// Stand-in platform request codes for pay results, transfers, the hospital stay: a registration
// record (DoRegInfo) and the hospital-stay deposit top-up order
// (SaveProductOrder with poType 6, for an admission of data.json's inHospitals).
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicLong;

class OrderCodes {

    private static final AtomicLong IDS = new AtomicLong(1000);

    static void register() {
        // A registration record (AppointPayCodes.records(): a booking by its order's number): appoinstate
        // 1 paid (data.json's records), 2 failed, 0 still open.
        code("DoRegInfo", new Code() {
            public Reply handle(Req req) {
                String id = req.str("registerRecordId");
                if (id == null || id.isEmpty() || "null".equals(id)) {
                    return fail("3020", "挂号记录号不能为空");
                }
                for (JsonElement e : AppointPayCodes.records()) {
                    if (id.equals(e.getAsJsonObject().get("registerRecordId").getAsString())) {
                        JsonObject record = HospitalCodes.shown(e.getAsJsonObject());
                        int state = record.has("appoinstate") ? record.get("appoinstate").getAsInt() : 1;
                        record.addProperty("appoinstate", state == 1 || state == 2 ? state : 0);
                        JsonObject r = new JsonObject();
                        r.add("registerRecord", record);
                        return ok(r);
                    }
                }
                return fail("3021", "未查询到挂号记录");
            }
        });
    }

    /**
     * SaveProductOrder for a hospital-stay deposit top-up (poType 6): objectId is the admission
     * number, which must be in hospital (inHosState 2) at hospitalId; the whole amount is paid in cash.
     */
    static Reply saveZhuyuanOrder(Req req) {
        if (req.head("username") == null || req.head("username").isEmpty()) {
            return fail("1002", "请先登录");
        }
        JsonObject stay = null;
        for (JsonElement e : DATA.getAsJsonArray("inHospitals")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("inHosNo").getAsString().equals(req.str("objectId"))
                    && s.get("hospitalId").getAsString().equals(req.str("hospitalId"))) {
                stay = s;
            }
        }
        if (stay == null) {
            return fail("3022", "未查询到住院信息");
        }
        if (stay.get("inHosState").getAsInt() != 2) {
            return fail("3023", "该住院记录不在院，无法补缴");
        }
        double price;
        try {
            price = Double.parseDouble(String.valueOf(req.str("poAllPrice")));
        } catch (NumberFormatException e) {
            return fail("3024", "补缴金额有误");
        }
        if (price < 0.01) {
            return fail("3024", "补缴金额有误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("poNo", "ZY" + System.currentTimeMillis() % 100000000 + IDS.incrementAndGet());
        o.addProperty("poCreateTime", System.currentTimeMillis());
        o.addProperty("objectId", stay.get("inHosNo").getAsString());
        o.addProperty("hospitalName", hospitalName(stay.get("hospitalId").getAsString()));
        o.addProperty("poAllPrice", price);
        o.addProperty("poPayType", 6);
        o.addProperty("patientName", req.str("patientName"));
        o.addProperty("userId", req.head("username"));
        o.addProperty("processState", 0);
        o.add("split", ChufangCodes.split(price, price));
        ChufangCodes.ORDERS.put(o.get("poNo").getAsString(), o);
        JsonObject r = new JsonObject();
        for (String k : new String[]{"poNo", "poCreateTime", "objectId", "hospitalName", "poAllPrice"}) {
            r.add(k, o.get(k));
        }
        return ok(r);
    }

    private static String hospitalName(String hospitalId) {
        for (JsonElement e : DATA.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(hospitalId)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }
}
