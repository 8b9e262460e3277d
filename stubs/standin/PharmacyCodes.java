// Stand-in platform request codes for the pharmacy tab (pharmacies near a position).
// Pharmacies are reference data (data.json: pharmacies).
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PharmacyCodes {

    /** How far (km) from the given position a pharmacy counts as near. */
    private static final double NEAR_KM = 50;

    static void register() {
        // Pharmacies within NEAR_KM of (latitude, longitude) whose name holds chemistShopName,
        // nearest first, one page of rowsPerPage; distance in km as the app's bean reads it.
        code("SearchChemistShop", new Code() {
            public Reply handle(Req req) {
                double lat, lng;
                int rows, page;
                try {
                    lat = Double.parseDouble(String.valueOf(req.str("latitude")));
                    lng = Double.parseDouble(String.valueOf(req.str("longitude")));
                } catch (NumberFormatException e) {
                    return fail("4001", "未获取到您的位置");
                }
                try {
                    rows = Integer.parseInt(String.valueOf(req.str("rowsPerPage")));
                    page = Integer.parseInt(String.valueOf(req.str("currentPage")));
                } catch (NumberFormatException e) {
                    return fail("4002", "分页参数有误");
                }
                if (rows < 1 || page < 1) {
                    return fail("4002", "分页参数有误");
                }
                String name = req.str("chemistShopName") == null ? "" : req.str("chemistShopName");
                List<JsonObject> near = new ArrayList<>();
                for (JsonElement e : DATA.getAsJsonArray("pharmacies")) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    double km = km(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
                    if (km <= NEAR_KM && p.get("pharmName").getAsString().contains(name)) {
                        p.addProperty("distance", Math.round(km * 100) / 100.0);
                        near.add(p);
                    }
                }
                Collections.sort(near, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble());
                    }
                });
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * rows; i < near.size() && i < page * rows; i++) {
                    list.add(near.get(i));
                }
                JsonObject response = new JsonObject();
                response.addProperty("count", near.size());
                return ok(response, list);
            }
        });
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6378.137 * 2 * Math.asin(Math.sqrt(a));
    }
}
