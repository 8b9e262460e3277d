// Stand-in platform request codes: PayCodes (PayUtil's payment flow): the payment certificate
// (Binding: check / bind), the pay password (IsPassWord, DoPayPassWord: verify / set) and the
// cash part of a platform order through Alipay (AlipayDoPay) or WeChat H5 (WeixinDoPay).
// Certificates and pay passwords are kept per user (the head's username) in memory; a user has
// neither until the app installs / sets them (CertInsActivity, PasswordSetActivity).
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class PayCodes {

    /** Users with an installed payment certificate. */
    static final Set<String> CERTS = ConcurrentHashMap.newKeySet();
    /** Pay passwords: userId -> md5 of the six digits. */
    static final Map<String, String> PAY_PASSWORDS = new ConcurrentHashMap<>();

    static void register() {
        code("Binding", new Code() {
            public Reply handle(Req req) {
                String userId = req.head("username");
                if (isEmpty(userId) || isEmpty(req.str("mobileNo"))) {
                    return fail("1002", "请先登录");
                }
                if ("bind".equals(req.str("action"))) {
                    CERTS.add(userId);
                } else if (!"check".equals(req.str("action"))) {
                    return fail("4002", "不支持的操作");
                }
                JsonObject r = new JsonObject();
                r.addProperty("bind", CERTS.contains(userId));
                return ok(r);
            }
        });
        // errorcode 0: no pay password yet (the app opens the set-password screen); "02": set.
        code("IsPassWord", new Code() {
            public Reply handle(Req req) {
                String userId = req.head("username");
                if (isEmpty(userId) || isEmpty(req.str("mobileNo"))) {
                    return fail("1002", "请先登录");
                }
                if (PAY_PASSWORDS.containsKey(userId)) {
                    return fail("02", "已设置支付密码");
                }
                return ok(new JsonObject());
            }
        });
        code("DoPayPassWord", new Code() {
            public Reply handle(Req req) {
                String userId = req.head("username");
                String paw = req.str("payPassword");
                if (isEmpty(userId) || isEmpty(req.str("mobileNo"))) {
                    return fail("1002", "请先登录");
                }
                if (paw == null || !paw.matches("[0-9a-f]{32}")) {
                    return fail("4003", "支付密码格式不正确");
                }
                if ("set".equals(req.str("action"))) {
                    PAY_PASSWORDS.put(userId, paw);
                    return ok(new JsonObject());
                }
                String saved = PAY_PASSWORDS.get(userId);
                if (saved == null) {
                    return fail("4004", "尚未设置支付密码");
                }
                if (!saved.equals(paw)) {
                    return fail("4005", "支付密码错误");
                }
                return ok(new JsonObject());
            }
        });
        // The cash part of a platform order: the Alipay order string (unsigned: the app pays it with payV2).
        code("AlipayDoPay", new Code() {
            public Reply handle(Req req) {
                JsonObject o = cashOrder(req);
                if (o == null) {
                    return fail("3004", "订单不存在");
                }
                double cash = cash(o);
                if (o.get("processState").getAsInt() == 1 || cash <= 0) {
                    return fail("3006", "该订单无需现金支付");
                }
                JsonObject r = new JsonObject();
                r.addProperty("orderInfo", "out_trade_no=\"" + o.get("poNo").getAsString() + "\"&total_fee=\""
                        + cash + "\"&subject=\"订单支付\"");
                return ok(r);
            }
        });
        // The cash part of a platform order through WeChat's H5 payment: its page and the referer it needs.
        code("WeixinDoPay", new Code() {
            public Reply handle(Req req) {
                JsonObject o = cashOrder(req);
                if (o == null) {
                    return fail("3004", "订单不存在");
                }
                double cash = cash(o);
                if (o.get("processState").getAsInt() == 1 || cash <= 0) {
                    return fail("3006", "该订单无需现金支付");
                }
                JsonObject r = new JsonObject();
                // This stub points the payment page at a local server. WeChat's H5 unified order
                // instead answers with its own mweb_url, which opens only from the referer
                // registered for the merchant.
                r.addProperty("mweb_url", "http://127.0.0.1:7003/weixin/h5pay?out_trade_no=" + o.get("poNo").getAsString()
                        + "&total_fee=" + Math.round(cash * 100));
                r.addProperty("referer", "http://127.0.0.1:7003");
                return ok(r);
            }
        });
    }

    /**
     * The order named by poNo: the signed-in user's own platform order, or a third-party order the
     * platform has taken (by its own number or the platform's); null if none.
     */
    private static JsonObject cashOrder(Req req) {
        String poNo = String.valueOf(req.str("poNo"));
        JsonObject o = ChufangCodes.ORDERS.get(poNo);
        if (o != null) {
            return o.get("userId").getAsString().equals(req.head("username")) ? o : null;
        }
        for (Map.Entry<String, JsonObject> t : ChufangCodes.THIRD.entrySet()) {
            if (poNo.equals(t.getKey()) || poNo.equals(t.getValue().get("bendiOrderNo").getAsString())) {
                return t.getValue();
            }
        }
        return null;
    }

    /** What is left to pay in cash: the split's cash part once insurance paid its part, else all of it. */
    private static double cash(JsonObject o) {
        if (o.has("poAllPrice") && !o.has("insurancePaid")) {
            return o.get("poAllPrice").getAsDouble();
        }
        return o.getAsJsonObject("split").get("cashMoney").getAsDouble();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
