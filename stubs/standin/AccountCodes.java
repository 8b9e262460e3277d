// Stand-in platform request codes for accounts: SMS codes, register, login, passwords, mobile number, user info and the uploaded avatars.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountCodes {

    /** SMS codes sent and not used yet: phone + ":" + funCode -> code. funCode 01 new mobile, 02 register, 03 password. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(10000);
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Avatars HeadPortrait received: the address it answered -> the file's bytes. */
    private static final Map<String, byte[]> HEADS = new ConcurrentHashMap<>();

    static void register() {
        // The code goes back in msg: the app compares what is typed with it.
        code("sendSmsCode", new Code() {
            public Reply handle(Req req) {
                String phone = req.str("phone");
                String fun = req.str("funCode");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail("2001", "手机号码格式不正确");
                }
                boolean known = byMobile(phone) != null;
                if (known && ("02".equals(fun) || "01".equals(fun))) {
                    return fail("2002", "该手机号已注册");
                }
                if (!known && "03".equals(fun)) {
                    return fail("2003", "该手机号未注册");
                }
                String sms = String.format("%06d", RANDOM.nextInt(1000000));
                SMS.put(phone + ":" + fun, sms);
                Reply r = ok(null);
                r.body.put("msg", sms);
                return r;
            }
        });
        code("RegisterUser", new Code() {
            public Reply handle(Req req) {
                String phone = req.str("mobileNo");
                if (byMobile(phone) != null) {
                    return fail("2002", "该手机号已注册");
                }
                if (SMS.remove(phone + ":02") == null) {
                    return fail("2004", "请先获取验证码");
                }
                if (isEmpty(req.str("password"))) {
                    return fail("2005", "密码不能为空");
                }
                JsonObject u = new JsonObject();
                u.addProperty("userId", String.valueOf(IDS.incrementAndGet()));
                u.addProperty("mobileNo", phone);
                u.addProperty("password", req.str("password"));
                u.addProperty("registerTime", System.currentTimeMillis());
                u.addProperty("status", 1);
                u.addProperty("username", phone);
                u.addProperty("bindFlag", 0);
                u.addProperty("isReal", 0);
                USERS.put(u.get("userId").getAsString(), u);
                return ok(userReply(u, openSession(u)));
            }
        });
        code("Login", new Code() {
            public Reply handle(Req req) {
                JsonObject u = byMobile(req.str("mobileNo"));
                if (u == null) {
                    return fail("2003", "该手机号未注册");
                }
                if (!u.get("password").getAsString().equals(req.str("password"))) {
                    return fail("2006", "密码错误");
                }
                return ok(userReply(u, openSession(u)));
            }
        });
        // forgot password: the code sent for funCode 03 proves the phone
        code("UserPassWordUpdate", new Code() {
            public Reply handle(Req req) {
                String phone = req.str("mobileNo");
                JsonObject u = byMobile(phone);
                if (u == null) {
                    return fail("2003", "该手机号未注册");
                }
                String sent = SMS.get(phone + ":03");
                if (sent == null || !sent.equals(req.str("checkCode"))) {
                    return fail("2007", "验证码不正确");
                }
                SMS.remove(phone + ":03");
                u.addProperty("password", req.str("newPass"));
                return ok(null);
            }
        });
        code("PassWordUpdateUserId", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("2008", "请先登录");
                }
                if (!u.get("password").getAsString().equals(req.str("password"))) {
                    return fail("2009", "旧密码不正确");
                }
                u.addProperty("password", req.str("newPass"));
                return message(ok(null), "密码修改成功");
            }
        });
        // actions of "CommonInterface" for the mobile-number change
        CoreCodes.action("verifyPassword", new Code() {
            public Reply handle(Req req) {
                JsonObject u = byMobile(req.str("mobileNo"));
                if (u == null || !u.get("password").getAsString().equals(req.str("password"))) {
                    return fail("2010", "密码不正确");
                }
                return ok(null);
            }
        });
        CoreCodes.action("loginName", new Code() {
            public Reply handle(Req req) {
                return byMobile(req.str("mobileNo")) != null ? fail("2002", "该手机号已注册") : ok(null);
            }
        });
        CoreCodes.action("changeLoginName", new Code() {
            public Reply handle(Req req) {
                return changeLoginName(req);
            }
        });
        code("UserDataUpadte", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("2008", "请先登录");
                }
                String cardId = req.str("cardId");
                if (isEmpty(req.str("patientName")) || cardId == null || cardId.length() != 18) {
                    return fail("2011", "姓名或身份证号码不正确");
                }
                for (JsonObject other : USERS.values()) {
                    if (other != u && other.has("cardId") && cardId.equalsIgnoreCase(other.get("cardId").getAsString())) {
                        return fail("2012", "该身份证号码已被其他账号使用");
                    }
                }
                u.addProperty("patientName", req.str("patientName"));
                u.addProperty("cardId", cardId);
                u.addProperty("isReal", 1);
                return message(ok(userReply(u, req.head("sessionkey"))), "保存成功");
            }
        });
        code("HeadPortrait", new Code() {
            public Reply handle(Req req) {
                JsonObject u = req.user();
                if (u == null) {
                    return fail("2008", "请先登录");
                }
                byte[] file = req.files.get("file");
                if (file == null || file.length == 0) {
                    return fail("2013", "未收到头像文件");
                }
                String url = "upload/head/" + u.get("userId").getAsString() + "_" + System.currentTimeMillis() + ".jpg";
                HEADS.put(url, file);
                u.addProperty("photo", url);
                JsonObject response = new JsonObject();
                response.addProperty("imageurl", url);
                return message(ok(response), "头像上传成功");
            }
        });
    }

    /** Serves the avatars HeadPortrait kept, at the addresses it answered (joined to the platform address). */
    static void registerHeads(HttpServer server) {
        server.createContext("/upload/head/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] bytes = HEADS.get(ex.getRequestURI().getPath().substring(1));
                ex.getRequestBody().close();
                if (bytes == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }

    /** The new number must have been sent a code (funCode 01); the old number is the signed-in user's. */
    private static Reply changeLoginName(Req req) {
        JsonObject u = req.user();
        if (u == null || !u.get("mobileNo").getAsString().equals(req.str("mobileNo"))) {
            return fail("2008", "请先登录");
        }
        String phone = req.str("newMobileNo");
        if (byMobile(phone) != null) {
            return fail("2002", "该手机号已注册");
        }
        if (SMS.remove(phone + ":01") == null) {
            return fail("2004", "请先获取验证码");
        }
        u.addProperty("mobileNo", phone);
        u.addProperty("username", phone);
        return ok(null);
    }

    /** The phone's inbox: the last code sent to it and not used yet (what its owner reads in the SMS); null if none. */
    public static String smsTo(String phone) {
        String last = null;
        for (Map.Entry<String, String> e : SMS.entrySet()) {
            if (e.getKey().startsWith(phone + ":")) {
                last = e.getValue();
            }
        }
        return last;
    }

    static JsonObject byMobile(String phone) {
        for (JsonObject u : USERS.values()) {
            if (u.has("mobileNo") && u.get("mobileNo").getAsString().equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String openSession(JsonObject u) {
        String openid = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(openid, u.get("userId").getAsString());
        return openid;
    }

    /** The User bean's shape: access_token, user, familyMember, realUserInfo (no password). */
    static JsonObject userReply(JsonObject u, String openid) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"userId", "photo", "mobileNo", "registerTime", "status", "username",
                "bindFlag", "isReal"}) {
            if (u.has(key)) {
                user.add(key, u.get(key));
            }
        }
        user.addProperty("openid", openid);
        JsonObject family = new JsonObject();
        for (String key : new String[]{"patientName", "cardId"}) {
            if (u.has(key)) {
                family.add(key, u.get(key));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", openid);
        reply.add("user", user);
        reply.add("familyMember", family);
        reply.add("realUserInfo", u.has("realUserInfo") ? u.get("realUserInfo") : new JsonObject());
        return reply;
    }

    private static Reply message(Reply r, String msg) {
        r.body.put("msg", msg);
        return r;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
