// Stand-in platform request codes: CardCodes (the social-security card and the scan-to-login page).
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class CardCodes {

    /** QR logins already confirmed: uuid -> the confirming ID number. */
    static final Map<String, String> QR_LOGINS = new ConcurrentHashMap<>();

    static void register() {
        // CommonInterface's action "securitycard": a fresh token for the card's QR code, valid 5 minutes.
        CoreCodes.action("securitycard", new PlatformHandlers.Code() {
            @Override
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) throws Exception {
                JsonObject user = req.user();
                if (user == null) {
                    return PlatformHandlers.fail("1002", "请先登录");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                JsonObject r = new JsonObject();
                r.addProperty("userToken", token);
                r.addProperty("sig", sign(user.get("userId").getAsString() + "|" + token));
                r.addProperty("expiryTime", System.currentTimeMillis() + 5 * 60 * 1000L);
                return PlatformHandlers.ok(r);
            }
        });
        // The platform's signature over the card applicant, handed on to the certificate server.
        PlatformHandlers.code("SignData", new PlatformHandlers.Code() {
            @Override
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) throws Exception {
                String cardId = req.str("cardId");
                String name = req.str("patientName");
                if (cardId == null || cardId.isEmpty() || name == null || name.isEmpty()) {
                    return PlatformHandlers.fail("1001", "缺少身份证号码或姓名");
                }
                JsonObject r = new JsonObject();
                r.addProperty("signData", sign(cardId + "|" + name + "|" + req.head("username")));
                return PlatformHandlers.ok(r);
            }
        });
        // The signed-in user's social-security card (saved by the real-name check): mflag 0 reads it,
        // mflag 1 binds it.
        PlatformHandlers.code("realUserInfo", new PlatformHandlers.Code() {
            @Override
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) throws Exception {
                JsonObject user = req.user();
                if (user == null) {
                    return PlatformHandlers.fail("1002", "请先登录");
                }
                JsonObject card = user.has("realUserInfo") ? user.getAsJsonObject("realUserInfo") : null;
                if (card == null || !card.has("visitcardNum")) {
                    return PlatformHandlers.fail("2001", "未查询到社保卡信息，请先完成实名认证");
                }
                if ("1".equals(req.str("mflag"))) {
                    card.addProperty("visitcardIsBing", 1);
                }
                JsonObject r = new JsonObject();
                for (String k : new String[]{"visitcardNum", "visitcardIsBing", "overallArea", "financialAccount", "financialIsBing"}) {
                    if (card.has(k)) {
                        r.add(k, card.get(k));
                    }
                }
                return PlatformHandlers.ok(r);
            }
        });
    }

    /**
     * The login page's QR code points at /qr/login?uuid=...; the app confirms it there with the
     * holder's ID number (carId) and card number (socialsecurityNO). Answers {success, msg}.
     */
    static void registerQrLogin(HttpServer server) {
        server.createContext("/qr/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                PlatformHandlers.Req req = PlatformHandlers.Req.read(ex);
                String uuid = req.fields.get("uuid");
                String carId = req.fields.get("carId");
                JsonObject r = new JsonObject();
                if (uuid == null || uuid.isEmpty()) {
                    r.addProperty("success", false);
                    r.addProperty("msg", "二维码无效");
                } else if (carId == null || carId.isEmpty() || req.fields.get("socialsecurityNO") == null) {
                    r.addProperty("success", false);
                    r.addProperty("msg", "请先实名认证");
                } else if (QR_LOGINS.putIfAbsent(uuid, carId) != null) {
                    r.addProperty("success", false);
                    r.addProperty("msg", "二维码已失效，请刷新后重新扫码");
                } else {
                    r.addProperty("success", true);
                    r.addProperty("msg", "授权登录成功");
                }
                byte[] bytes = r.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }

    private static String sign(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(d);
    }
}
