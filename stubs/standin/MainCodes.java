// Stand-in platform request codes for the main page: the unpaid credit bills (getBills).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MainCodes {

    static void register() {
        // 信用就医待支付账单数：按用户 id 找到用户，数其手机号名下未支付的账单
        PlatformHandlers.code("getBills", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String userId = req.str("userId");
                JsonObject user = userId == null ? null : PlatformHandlers.USERS.get(userId);
                if (user == null) {
                    return PlatformHandlers.fail("1001", "用户不存在");
                }
                int count = 0;
                JsonObject bills = PlatformHandlers.DATA.getAsJsonObject("creditBills");
                String mobile = user.get("mobileNo").getAsString();
                if (bills.has(mobile)) {
                    for (JsonElement e : bills.getAsJsonArray(mobile)) {
                        if ("unpaid".equals(e.getAsJsonObject().get("status").getAsString())) {
                            count++;
                        }
                    }
                }
                JsonObject response = new JsonObject();
                response.addProperty("count", String.valueOf(count));
                return PlatformHandlers.ok(response);
            }
        });
    }
}
