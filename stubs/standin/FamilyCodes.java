// Stand-in platform request codes for family members, insurance authorization, the user page, sign-in for other apps.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class FamilyCodes {

    /** Members besides the account holder: userId -> members (FamilyMember's fields, plus "cards"). */
    private static final Map<String, List<JsonObject>> MEMBERS = new ConcurrentHashMap<>();
    /** The account holder's own entry (isMain 1): userId -> entry, so its id stays the same. */
    private static final Map<String, JsonObject> MAIN = new ConcurrentHashMap<>();
    /** Insurance authorizations: member's ID number -> AuthMemberBean's fields (userNo: the account's). */
    private static final Map<String, JsonObject> AUTHORIZED = new ConcurrentHashMap<>();
    /** Codes handed to other apps by thirdVerify: code -> userId. */
    static final Map<String, String> THIRD_CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(5000);
    /** Members one account may add; and members one account may authorize. */
    private static final int MAX_MEMBERS = 10;
    private static final int MAX_AUTHORIZED = 5;

    static void register() {
        code("FamilyMembers", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("4001", "请先登录");
                }
                List<JsonObject> list = members(u);
                String action = String.valueOf(req.str("action"));
                if ("list".equals(action)) {
                    JsonArray all = new JsonArray();
                    all.add(main(u));
                    for (JsonObject m : list) {
                        all.add(plain(m));
                    }
                    return ok(null, all);
                }
                if ("add".equals(action)) {
                    Reply wrong = check(req);
                    if (wrong != null) {
                        return wrong;
                    }
                    if (list.size() >= MAX_MEMBERS) {
                        return fail("4003", "最多只能添加" + MAX_MEMBERS + "个家庭成员");
                    }
                    if (find(u, "cardId", req.str("cardId")) != null) {
                        return fail("4004", "该成员已添加");
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("id", IDS.incrementAndGet());
                    m.addProperty("isMain", 0);
                    put(m, req);
                    m.add("cards", new JsonArray());
                    list.add(m);
                    return ok(plain(m));
                }
                JsonObject m = find(u, "id", req.str("id"));
                if (m == null || m.get("isMain").getAsInt() == 1) {
                    return fail("4005", m == null ? "家庭成员不存在" : "不能修改主账号");
                }
                if ("edit".equals(action)) {
                    Reply wrong = check(req);
                    if (wrong != null) {
                        return wrong;
                    }
                    JsonObject other = find(u, "cardId", req.str("cardId"));
                    if (other != null && other != m) {
                        return fail("4004", "该成员已添加");
                    }
                    put(m, req);
                    return ok(plain(m));
                }
                if ("del".equals(action)) {
                    list.remove(m);
                    return ok(null);
                }
                return fail("4000", "不支持的操作：" + action);
            }
        });
        // A member's visit cards: func 01 adds, 02 lists, 03 deletes.
        code("addMedicareNo", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("4001", "请先登录");
                }
                JsonObject m = find(u, "id", req.str("memberId"));
                if (m == null) {
                    return fail("4005", "家庭成员不存在");
                }
                JsonArray cards = m.getAsJsonArray("cards");
                String func = String.valueOf(req.str("func"));
                if ("02".equals(func)) {
                    return ok(null, cards);
                }
                JsonObject same = null;
                for (JsonElement c : cards) {
                    JsonObject card = c.getAsJsonObject();
                    if (card.get("hospitalId").getAsString().equals(req.str("hospitalId"))
                            && card.get("medicareNo").getAsString().equals(req.str("medicareNo"))) {
                        same = card;
                    }
                }
                if ("03".equals(func)) {
                    if (same == null) {
                        return fail("4012", "就诊卡不存在");
                    }
                    cards.remove(same);
                    return ok(null);
                }
                if (!"01".equals(func)) {
                    return fail("4000", "不支持的操作：" + func);
                }
                if (req.str("medicareNo") == null || req.str("medicareNo").isEmpty()) {
                    return fail("4010", "门诊号不能为空");
                }
                JsonObject hospital = null;
                for (JsonElement h : DATA.getAsJsonArray("hospitals")) {
                    JsonObject o = h.getAsJsonObject();
                    if (o.get("hospitalId").getAsString().equals(req.str("hospitalId"))
                            && o.get("cityId").getAsString().equals(req.str("cityCode"))) {
                        hospital = o;
                    }
                }
                if (hospital == null) {
                    return fail("4011", "该城市没有这家医院");
                }
                if (same != null) {
                    return fail("4013", "该就诊卡已添加");
                }
                JsonObject card = new JsonObject();
                for (String k : new String[]{"cityCode", "cityName", "hospitalName", "medicareNo", "cardNo"}) {
                    card.addProperty(k, req.str(k));
                }
                card.add("hospitalId", hospital.get("hospitalId"));
                card.add("memberId", m.get("id"));
                cards.add(card);
                return ok(card);
            }
        });
        // funCode 02: may the account authorize (insured where authorization is open); 03: the
        // members it has authorized; 01: authorize a member (addResult Y done, Z held by another
        // account: isuplimit 1 moves it here, N refused).
        code("authorize", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                JsonObject info = u == null || !u.has("realUserInfo") ? null : u.getAsJsonObject("realUserInfo");
                if (info == null || !info.has("userNo") || !info.get("userNo").getAsString().equals(req.str("userNo"))) {
                    return fail("4020", "请先完成实名认证");
                }
                String fun = String.valueOf(req.str("funCode"));
                if (!authorizeArea(info.get("overallArea").getAsString())) {
                    return fail("4021", "登录主账号不在医保个账授权范围内");
                }
                String userNo = req.str("userNo");
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject a : AUTHORIZED.values()) {
                    if (a.get("userNo").getAsString().equals(userNo)) {
                        mine.add(a);
                    }
                }
                if ("02".equals(fun)) {
                    return ok(null);
                }
                if ("03".equals(fun)) {
                    JsonArray list = new JsonArray();
                    for (JsonObject a : mine) {
                        list.add(a);
                    }
                    return ok(list);
                }
                if (!"01".equals(fun)) {
                    return fail("4000", "不支持的功能：" + fun);
                }
                String cardNo = String.valueOf(req.str("cardNo")).toUpperCase();
                JsonElement name = DATA.getAsJsonObject("people").get(cardNo);
                if (name == null || !name.getAsString().equals(req.str("userName"))) {
                    return refused("N", "成员姓名与身份证号码不符");
                }
                if (!DATA.getAsJsonObject("medicareCards").has(cardNo)) {
                    return refused("N", "该成员未参加医疗保险");
                }
                if (cardNo.equalsIgnoreCase(u.get("cardId").getAsString())) {
                    return refused("N", "不能授权本人");
                }
                JsonObject held = AUTHORIZED.get(cardNo);
                if (held != null && held.get("userNo").getAsString().equals(userNo)) {
                    return refused("Y", "该成员已授权");
                }
                if (mine.size() >= MAX_AUTHORIZED) {
                    return refused("N", "最多只能授权" + MAX_AUTHORIZED + "个成员");
                }
                if (held != null && !"1".equals(req.str("isuplimit"))) {
                    return refused("Z", "该成员已由其他账号授权");
                }
                JsonObject a = new JsonObject();
                a.addProperty("userNo", userNo);
                a.addProperty("userName", req.str("userName"));
                a.addProperty("userCard", cardNo);
                a.addProperty("relation", req.str("relation"));
                a.addProperty("agency", req.str("agency"));
                a.addProperty("insureType", req.str("insureType"));
                a.addProperty("socialCard", req.str("socialCard"));
                a.addProperty("bindName", u.get("patientName").getAsString());
                a.addProperty("bindCard", u.get("cardId").getAsString());
                a.addProperty("time", String.valueOf(System.currentTimeMillis()));
                a.addProperty("flag", "1");
                AUTHORIZED.put(cardNo, a);
                JsonObject r = new JsonObject();
                r.addProperty("addResult", "Y");
                return ok(r);
            }
        });
        // The chat account of a platform account (the app then logs in to chat).
        code("RegisterEase", new Code() {
            public Reply handle(Req req) {
                JsonObject u = AccountCodes.byMobile(req.str("mobileNo"));
                if (u == null || !u.get("password").getAsString().equals(req.str("password"))) {
                    return fail("4030", "账号或密码错误");
                }
                u.addProperty("easemobuuid", "u_" + u.get("userId").getAsString());
                return ok(null);
            }
        });
        // The security check: the typed social-security card number must be the account holder's.
        CoreCodes.action("visitcardNum_exist", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null || !u.has("cardId")) {
                    return fail("4001", "请先登录");
                }
                JsonElement card = DATA.getAsJsonObject("medicareCards").get(u.get("cardId").getAsString().toUpperCase());
                if (card == null || !card.getAsJsonObject().get("medicareNo").getAsString().equals(req.str("visitcardNum"))) {
                    return fail("4040", "社会保障卡号与账户信息不符");
                }
                return ok(null);
            }
        });
    }

    /**
     * Sign-in for another app (RequestAuthActivity): a registered app (appid), a scope and a real-named
     * account (userId) get a one-time code for the app; answers {code, state} or {errcode, msg}.
     */
    static void registerThirdVerify(HttpServer server) {
        server.createContext("/app/thirdVerify", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Req req = Req.read(ex);
                JsonObject u = USERS.get(String.valueOf(req.fields.get("userId")));
                JsonObject r = new JsonObject();
                if (!DATA.getAsJsonObject("apps").has(String.valueOf(req.fields.get("appid")))) {
                    r.addProperty("errcode", "40013");
                    r.addProperty("msg", "应用未登记");
                } else if (req.fields.get("scope") == null || req.fields.get("scope").isEmpty()) {
                    r.addProperty("errcode", "40014");
                    r.addProperty("msg", "授权范围不能为空");
                } else if (u == null || !u.has("realUserInfo")) {
                    r.addProperty("errcode", "40015");
                    r.addProperty("msg", "账号未实名认证");
                } else {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    THIRD_CODES.put(code, u.get("userId").getAsString());
                    r.addProperty("code", code);
                    r.addProperty("state", req.fields.get("state"));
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

    /** The insured areas where the insurance account may be authorized (data.json authorizeAreas). */
    private static boolean authorizeArea(String overallArea) {
        for (JsonElement a : DATA.getAsJsonArray("authorizeAreas")) {
            if (a.getAsString().equals(overallArea)) {
                return true;
            }
        }
        return false;
    }

    private static Reply refused(String addResult, String msg) {
        Reply r = fail("4022", msg);
        JsonObject response = new JsonObject();
        response.addProperty("addResult", addResult);
        r.body.put("response", response);
        return r;
    }

    private static Reply check(Req req) {
        String cardId = req.str("cardId");
        if (req.str("patientName") == null || req.str("patientName").isEmpty()) {
            return fail("4002", "姓名不能为空");
        }
        if (cardId == null || !cardId.matches("\\d{17}[\\dXx]")) {
            return fail("4002", "身份证号码不正确");
        }
        if (req.str("relation") == null || req.str("relation").isEmpty()) {
            return fail("4002", "请选择关系");
        }
        return null;
    }

    private static void put(JsonObject m, Req req) {
        for (String k : new String[]{"patientName", "cardId", "mobile", "relation"}) {
            m.addProperty(k, req.str(k) == null ? "" : req.str(k));
        }
        m.addProperty("headNo", req.str("headNo") == null ? 0 : Integer.parseInt(req.str("headNo")));
        m.addProperty("authorize", "1".equals(req.str("authorize")) ? 1 : 0);
    }

    private static List<JsonObject> members(JsonObject u) {
        String userId = u.get("userId").getAsString();
        List<JsonObject> list = MEMBERS.get(userId);
        if (list == null) {
            MEMBERS.putIfAbsent(userId, new CopyOnWriteArrayList<JsonObject>());
            list = MEMBERS.get(userId);
        }
        return list;
    }

    /** The account holder as a member: name and ID number as the account holds them now. */
    private static JsonObject main(JsonObject u) {
        String userId = u.get("userId").getAsString();
        JsonObject m = MAIN.get(userId);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("id", IDS.incrementAndGet());
            m.addProperty("isMain", 1);
            m.addProperty("relation", "本人");
            m.addProperty("headNo", 0);
            m.add("cards", new JsonArray());
            MAIN.putIfAbsent(userId, m);
            m = MAIN.get(userId);
        }
        m.addProperty("patientName", u.has("patientName") ? u.get("patientName").getAsString() : "");
        m.addProperty("cardId", u.has("cardId") ? u.get("cardId").getAsString() : "");
        m.addProperty("mobile", u.get("mobileNo").getAsString());
        return m;
    }

    private static JsonObject find(JsonObject u, String key, String value) {
        List<JsonObject> all = new ArrayList<>(members(u));
        all.add(0, main(u));
        for (JsonObject m : all) {
            if (value != null && m.get(key).getAsString().equalsIgnoreCase(value)) {
                return m;
            }
        }
        return null;
    }

    /** A member as the app's FamilyMember reads it (without the cards). */
    private static JsonObject plain(JsonObject m) {
        JsonObject p = m.deepCopy();
        p.remove("cards");
        return p;
    }
}
