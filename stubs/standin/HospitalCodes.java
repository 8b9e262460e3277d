// Stand-in platform request codes for records, reports, the doctor home, suggested hospitals and rooms, visit cards.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class HospitalCodes {

    static void register() {
        // The departments named (comma-separated names) at hospitals with a known position, nearest
        // first; each with its hospital and the distance from the user in km.
        code("NearHospitalByDepart", new Code() {
            public Reply handle(Req req) {
                String names = req.str("departmentNum");
                double lng, lat;
                try {
                    lng = Double.parseDouble(String.valueOf(req.str("userlongitude")));
                    lat = Double.parseDouble(String.valueOf(req.str("userlatitude")));
                } catch (NumberFormatException e) {
                    return fail("3301", "无法获取您的位置");
                }
                if (names == null || names.trim().isEmpty()) {
                    return fail("3302", "请选择科室");
                }
                List<String> wanted = new ArrayList<String>();
                for (String n : names.split(",")) {
                    wanted.add(n.trim());
                }
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : DATA.getAsJsonArray("departments")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject h = hospital(d.get("hospitalId").getAsString());
                    if (!wanted.contains(d.get("name").getAsString()) || h == null || !h.has("latitude")) {
                        continue;
                    }
                    double km = km(lat, lng, h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble());
                    JsonObject hospital = new JsonObject();
                    hospital.add("hospitalId", h.get("hospitalId"));
                    hospital.add("name", h.get("name"));
                    hospital.addProperty("distance", String.format(Locale.ROOT, "%.2f", km));
                    JsonObject o = d.deepCopy();
                    o.add("hospital", hospital);
                    found.add(o);
                }
                if (found.isEmpty()) {
                    return fail("3303", "附近暂无开设该科室的医院");
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(distance(a), distance(b));
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject o : found) {
                    list.add(o);
                }
                return ok(new JsonObject(), list);
            }
        });
        // The signed-in user's registration records (data.json visitRecords and the paid bookings of
        // the user's ID number): history 1 all of them, otherwise those to come; newest first, paged.
        code("AppointList", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("1002", "请先登录");
                }
                if (!u.has("cardId")) {
                    return fail("3304", "请先完成实名认证");
                }
                boolean history = "1".equals(req.str("history"));
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonElement e : AppointPayCodes.records()) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("cardId").getAsString().equalsIgnoreCase(u.get("cardId").getAsString())
                            && (!r.has("appoinstate") || r.get("appoinstate").getAsInt() == 1)
                            && (history || r.get("daysAgo").getAsInt() <= 0)) {
                        mine.add(r);
                    }
                }
                Collections.sort(mine, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return a.get("daysAgo").getAsInt() - b.get("daysAgo").getAsInt();
                    }
                });
                int size = Math.max(1, num(req.str("pageSize"), 10));
                int from = (Math.max(1, num(req.str("pageNum"), 1)) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                    list.add(shown(mine.get(i)));
                }
                JsonObject response = new JsonObject();
                response.addProperty("count", mine.size());
                return ok(response, list);
            }
        });
    }

    /** A registration record as the app reads it: its visit date (sourceDate) instead of daysAgo, without the ID number. */
    static JsonObject shown(JsonObject record) {
        JsonObject o = record.deepCopy();
        o.remove("daysAgo");
        o.remove("cardId");
        o.addProperty("sourceDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - record.get("daysAgo").getAsLong() * 86400000L)));
        return o;
    }

    private static JsonObject hospital(String id) {
        for (JsonElement e : DATA.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double distance(JsonObject department) {
        return Double.parseDouble(department.getAsJsonObject("hospital").get("distance").getAsString());
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6378.137 * 2 * Math.asin(Math.sqrt(a));
    }
}
