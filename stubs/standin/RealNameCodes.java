// Stand-in platform request codes for the real-name checks: the hand-held ID photo (HandheldRealName),
// the Zhima certification and its query (Zhima), the insured areas (selectOverallArea), the medicare
// card check (medicareCardInfo), and the SMS code that proves the signed-in user's own phone.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RealNameCodes {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Zhima certifications started and not queried yet: bizNo -> userId. */
    private static final Map<String, String> ZHIMA = new ConcurrentHashMap<>();
    /** Codes sent to a signed-in user's own phone: phone -> code. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    static void register() {
        // funCode 01 to the signed-in user's own phone (the real-name phone check); other SMS go on as before.
        final Code sms = CODES.get("sendSmsCode");
        code("sendSmsCode", new Code() {
            public Reply handle(Req req) throws Exception {
                JsonObject u = req.user();
                if ("01".equals(req.str("funCode")) && u != null && u.has("mobileNo")
                        && u.get("mobileNo").getAsString().equals(req.str("phone"))) {
                    String sent = String.format("%06d", RANDOM.nextInt(1000000));
                    SMS.put(req.str("phone"), sent);
                    Reply r = ok(null);
                    r.body.put("msg", sent);
                    return r;
                }
                return sms != null ? sms.handle(req) : fail("404", "不支持的请求");
            }
        });
        code("HandheldRealName", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("1002", "请先登录");
                }
                if ("query".equals(req.str("action"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("had_submit", u.has("realNameMaterial") ? "yes" : "no");
                    if (u.has("realNameMaterial")) {
                        r.add("realNameMaterial", u.get("realNameMaterial"));
                    }
                    return ok(r);
                }
                if (!"add".equals(req.str("action"))) {
                    return fail("3001", "不支持的操作");
                }
                if (!same(u, "cardId", req.str("cardId")) || !same(u, "patientName", req.str("patientName"))) {
                    return fail("3002", "姓名或身份证号与账户信息不符");
                }
                byte[] photo = req.files.get("file");
                if (photo == null || !isPicture(photo)) {
                    return fail("3003", "请上传JPG或PNG格式的照片");
                }
                JsonElement old = u.get("realNameMaterial");
                if (old != null && old.getAsJsonObject().get("auditStatus").getAsInt() == 0) {
                    return fail("3004", "照片已提交，正在审核中");
                }
                JsonObject material = new JsonObject();
                material.addProperty("auditStatus", 0);
                material.addProperty("createTime", System.currentTimeMillis());
                material.addProperty("remarks", "");
                u.add("realNameMaterial", material);
                return ok(null);
            }
        });
        code("Zhima", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("1002", "请先登录");
                }
                if ("certification".equals(req.str("action"))) {
                    if (!u.has("cardId") || !u.has("patientName")) {
                        return fail("3101", "请先完善姓名和身份证号");
                    }
                    String bizNo = "ZM" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
                    ZHIMA.put(bizNo, u.get("userId").getAsString());
                    JsonObject r = new JsonObject();
                    r.addProperty("bizNo", bizNo);
                    r.addProperty("url", "http://127.0.0.1:7003/zhima/certify?biz_no=" + bizNo
                            + "&return_url=" + req.str("returnUrl"));
                    return ok(r);
                }
                if (!"query".equals(req.str("action"))) {
                    return fail("3001", "不支持的操作");
                }
                String bizNo = req.str("bizNo");
                if (bizNo == null || !u.get("userId").getAsString().equals(ZHIMA.remove(bizNo))) {
                    return fail("3102", "未找到芝麻认证记录，请重新认证");
                }
                // the certification passes when the account's name and ID number are those of the register
                JsonElement name = DATA.getAsJsonObject("people").get(u.get("cardId").getAsString());
                if (name == null || !name.getAsString().equals(u.get("patientName").getAsString())) {
                    return fail("3103", "芝麻认证未通过：身份信息不符");
                }
                return ok(null);
            }
        });
        code("selectOverallArea", new Code() {
            public Reply handle(Req req) {
                return ok(null, DATA.get("overallAreas"));
            }
        });
        // The typed card number is checked against the social-security register for that person and
        // area; a match makes the account real-named with that card and insured area.
        code("medicareCardInfo", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("1002", "请先登录");
                }
                if (!same(u, "cardId", req.str("cardId"))) {
                    return fail("01", "身份证号与账户信息不符");
                }
                JsonObject area = null;
                for (JsonElement a : DATA.getAsJsonArray("overallAreas")) {
                    if (a.getAsJsonObject().get("cityId").getAsString().equals(req.str("cityId"))) {
                        area = a.getAsJsonObject();
                    }
                }
                if (area == null) {
                    return fail("01", "该参保地暂未开通实名认证");
                }
                JsonElement card = DATA.getAsJsonObject("medicareCards").get(req.str("cardId").toUpperCase());
                if (card == null || !card.getAsJsonObject().get("medicareNo").getAsString().equals(req.str("medicareNo"))
                        || !card.getAsJsonObject().get("overallArea").getAsString().equals(area.get("overallAreaNum").getAsString())) {
                    return fail("01", "社会保障卡号与身份信息不符，请核对后重新输入");
                }
                JsonObject info = new JsonObject();
                info.addProperty("visitcardNum", req.str("medicareNo"));
                info.addProperty("visitcardIsBing", 0);
                info.addProperty("overallArea", area.get("overallAreaNum").getAsString());
                info.addProperty("yibaoUrl", area.get("accessUrl").getAsString());
                info.addProperty("realTime", System.currentTimeMillis());
                info.addProperty("userNo", "U" + u.get("userId").getAsString());
                u.add("realUserInfo", info);
                u.addProperty("bindFlag", 1);
                JsonObject r = new JsonObject();
                r.addProperty("ACF014", "1");
                return ok(r);
            }
        });
    }

    /** The phone's inbox for the real-name check: the last code sent to it (what its owner reads in the SMS). */
    public static String smsTo(String phone) {
        return SMS.get(phone);
    }

    private static boolean same(JsonObject u, String key, String value) {
        return value != null && u.has(key) && u.get(key).getAsString().equalsIgnoreCase(value);
    }

    /** JPEG or PNG, by the file's first bytes. */
    private static boolean isPicture(byte[] b) {
        return b.length > 4 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xD8)
                || (b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'));
    }
}
