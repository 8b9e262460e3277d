// Stand-in platform request codes for feedback and its list; and the Zhima certification service
// (initialize and query) that FaceUtils calls.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FeedbackCodes {

    /** Feedback kept per user id ("" for a guest): its text, contact and picture. */
    static final Map<String, JsonArray> FEEDBACK = new ConcurrentHashMap<>();
    /** Zhima biz_no -> the identity being certified. */
    static final Map<String, JsonObject> CERTIFICATIONS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong(1);

    static void register() {
        // 意见反馈：保存内容、联系方式和图片，回复该用户的反馈列表
        PlatformHandlers.code("FeedbackList", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String content = req.str("feedbackContent");
                if (content == null || content.trim().isEmpty()) {
                    return PlatformHandlers.fail("1001", "反馈内容不能为空");
                }
                byte[] picture = req.files.get("myfile");
                if (picture != null && !isPicture(picture)) {
                    return PlatformHandlers.fail("1002", "上传的文件不是图片");
                }
                JsonObject user = req.user();
                String userId = user == null ? "" : user.get("userId").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("feedbackId", SEQ.getAndIncrement());
                item.addProperty("feedbackContent", content);
                item.addProperty("contactWay", req.str("contactWay"));
                item.addProperty("picture", picture == null ? "" : req.str("myfile"));
                item.addProperty("pictureSize", picture == null ? 0 : picture.length);
                FEEDBACK.putIfAbsent(userId, new JsonArray());
                JsonArray list = FEEDBACK.get(userId);
                synchronized (list) {
                    list.add(item);
                    JsonObject response = new JsonObject();
                    response.addProperty("count", list.size());
                    return PlatformHandlers.ok(response, list.deepCopy());
                }
            }
        });
    }

    /** The last feedback a user ("" for a guest) sent, or null. */
    public static JsonObject lastFeedback(String userId) {
        JsonArray list = FEEDBACK.get(userId);
        return list == null || list.size() == 0 ? null : list.get(list.size() - 1).getAsJsonObject().deepCopy();
    }

    private static boolean isPicture(byte[] b) {
        boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return jpeg || png;
    }

    /**
     * The Zhima open API (/zhima/openapi.do): a form with method, params (Base64 of the query string,
     * as the SDK stand-in "encrypts") and sign (Base64 SHA-256 of it). initialize answers a biz_no for
     * the identity; query answers passed = whether that name and ID number are in the population
     * register. The reply's biz_response is Base64 JSON, as the SDK stand-in "decrypts".
     */
    static void registerZhima(HttpServer server) {
        server.createContext("/zhima/openapi.do", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> form = new HashMap<>();
                java.io.ByteArrayOutputStream in = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                    in.write(buf, 0, n);
                }
                String body = new String(in.toByteArray(), StandardCharsets.UTF_8);
                for (String pair : body.isEmpty() ? new String[0] : body.split("&")) {
                    int i = pair.indexOf('=');
                    form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
                JsonObject biz = new JsonObject();
                String error = null;
                try {
                    String query = new String(Base64.getDecoder().decode(form.get("params")), StandardCharsets.UTF_8);
                    String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                            .digest(query.getBytes(StandardCharsets.UTF_8)));
                    Map<String, String> p = new HashMap<>();
                    for (String pair : query.split("&")) {
                        int i = pair.indexOf('=');
                        p.put(pair.substring(0, Math.max(i, 0)), pair.substring(i + 1));
                    }
                    if (!sign.equals(form.get("sign"))) {
                        error = "sign check failed";
                    } else if ("zhima.customer.certification.initialize".equals(form.get("method"))) {
                        JsonObject identity = JsonParser.parseString(p.get("identity_param")).getAsJsonObject();
                        if (!identity.has("cert_name") || !identity.has("cert_no")) {
                            error = "identity_param lacks cert_name or cert_no";
                        } else {
                            String bizNo = "ZM" + System.currentTimeMillis() + SEQ.getAndIncrement();
                            CERTIFICATIONS.put(bizNo, identity);
                            biz.addProperty("biz_no", bizNo);
                        }
                    } else if ("zhima.customer.certification.query".equals(form.get("method"))) {
                        JsonObject identity = CERTIFICATIONS.get(p.get("biz_no"));
                        if (identity == null) {
                            error = "unknown biz_no";
                        } else {
                            String name = identity.get("cert_name").getAsString();
                            String no = identity.get("cert_no").getAsString();
                            JsonObject people = PlatformHandlers.DATA.getAsJsonObject("people");
                            // Here passed is worked out at once from the people register, with no
                            // step in which the person completes a certification first, unlike the
                            // Zhima certification service, where the query's result depends on the
                            // person finishing that certification after initialize.
                            boolean passed = people.has(no) && people.get(no).getAsString().equals(name);
                            biz.addProperty("passed", String.valueOf(passed));
                        }
                    } else {
                        error = "unsupported method";
                    }
                } catch (Exception e) {
                    error = "bad request: " + e.getMessage();
                }
                biz.addProperty("success", error == null);
                if (error != null) {
                    biz.addProperty("error_message", error);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("biz_response", Base64.getEncoder()
                        .encodeToString(biz.toString().getBytes(StandardCharsets.UTF_8)));
                byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }
}
