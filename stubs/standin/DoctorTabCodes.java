// Stand-in platform request codes for the doctor tab (adverts, recommended doctors).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class DoctorTabCodes {

    static void register() {
        // 广告位（advertiseId）上的广告，分页（data.json advertises）
        PlatformHandlers.code("AdvertiseSearch", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String slot = req.str("advertiseId");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : DoctorCodes.array("advertises")) {
                    if (e.getAsJsonObject().get("advertiseId").getAsString().equals(slot)) {
                        found.add(e.getAsJsonObject());
                    }
                }
                if (found.isEmpty()) {
                    return PlatformHandlers.fail("3701", "广告位不存在");
                }
                int size = Math.max(1, DoctorCodes.num(req.str("pageSize"), 10));
                int from = (Math.max(1, DoctorCodes.num(req.str("pageNum"), 1)) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(found.size(), from + size); i++) {
                    list.add(found.get(i).deepCopy());
                }
                JsonObject response = new JsonObject();
                response.addProperty("count", found.size());
                return PlatformHandlers.ok(response, list);
            }
        });
        // 推荐医生：关注最多的在前（最多 10 位）；有余号的医生 funlist 含 doreg（可挂号）
        PlatformHandlers.code("recommondDoctor", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                List<JsonObject> doctors = new ArrayList<JsonObject>();
                for (JsonElement e : DoctorCodes.array("doctors")) {
                    JsonObject d = DoctorCodes.doctor(e.getAsJsonObject().get("doctorId").getAsString(), req.head("username"));
                    d.addProperty("funlist", bookable(d.get("doctorId").getAsString()) ? "doreg" : "");
                    doctors.add(d);
                }
                Collections.sort(doctors, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("attentionNum").getAsInt() - a.get("attentionNum").getAsInt();
                    }
                });
                JsonArray list = new JsonArray();
                for (int i = 0; i < Math.min(10, doctors.size()); i++) {
                    list.add(doctors.get(i));
                }
                return PlatformHandlers.ok(new JsonObject(), list);
            }
        });
    }

    /** Whether one of the doctor's number sources has a number left in some half-day. */
    private static boolean bookable(String doctorId) {
        for (JsonElement e : DoctorCodes.array("numSources")) {
            JsonObject s = DoctorCodes.source(e.getAsJsonObject());
            if (s.get("doctorId").getAsString().equals(doctorId)) {
                for (int time = 1; time <= 3; time++) {
                    if (DoctorCodes.leave(s, time) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
