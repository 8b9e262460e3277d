// Stand-in platform request codes for the insurance tab.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class SiTabCodes {

    static void register() {
        // The social-insurance offices (经办机构) of one city (data.json: jingbanStores).
        code("JingbanStore", new Code() {
            public Reply handle(Req req) {
                String cityId = req.str("cityId");
                if (cityId == null || cityId.isEmpty()) {
                    return fail("1", "城市不能为空");
                }
                JsonArray stores = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("jingbanStores")) {
                    if (cityId.equals(e.getAsJsonObject().get("cityId").getAsString())) {
                        stores.add(e);
                    }
                }
                return ok(null, stores);
            }
        });
    }
}
