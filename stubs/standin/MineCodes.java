// Stand-in platform request codes for the mine and find tabs.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static standin.PlatformHandlers.*;

class MineCodes {

    static void register() {
        // 我的关注: the doctors the signed-in user follows (UserAttention), in GlobalSearch's form.
        code("AttentionList", new Code() {
            public Reply handle(Req req) {
                String userId = req.head("username");
                if (req.user() == null) {
                    return fail("1002", "请先登录");
                }
                JsonArray doctors = new JsonArray();
                for (JsonElement e : DoctorCodes.array("doctors")) {
                    String id = e.getAsJsonObject().get("doctorId").getAsString();
                    if (DoctorCodes.followers(id).contains(userId)) {
                        doctors.add(DoctorCodes.doctor(id, userId));
                    }
                }
                JsonObject response = new JsonObject();
                response.add("doctors", doctors);
                response.add("hospitals", new JsonArray());
                return ok(response);
            }
        });
        // 我的订单: the signed-in user's orders, newest first.
        code("ProductOrderList", new Code() {
            public Reply handle(Req req) {
                if (req.user() == null) {
                    return fail("1002", "请先登录");
                }
                String userId = req.head("username");
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : ChufangCodes.ORDERS.values()) {
                    if (o.has("userId") && userId.equals(o.get("userId").getAsString())) {
                        mine.add(o);
                    }
                }
                Collections.sort(mine, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(b.get("poCreateTime").getAsLong(), a.get("poCreateTime").getAsLong());
                    }
                });
                JsonArray items = new JsonArray();
                for (JsonObject o : mine) {
                    JsonObject r = new JsonObject();
                    for (String k : new String[]{"poNo", "poCreateTime", "hospitalName", "poAllPrice", "patientName", "processState"}) {
                        if (o.has(k)) {
                            r.add(k, o.get(k));
                        }
                    }
                    items.add(r);
                }
                return ok(null, items);
            }
        });
    }
}
