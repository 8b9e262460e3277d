// Stand-in for the app's platform (the main platform and the city sub-platforms): every request
// is a post to /platform/action (nothing else) whose form field "content" holds {"head":{"code":...},"content":{...}}; the request
// code picks the handler, and the reply is the envelope that RequestCallback reads:
// {"errorcode":"0","msg":...,"response":{...},"responseItem":[...]}. State is kept in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PlatformHandlers {

    /** One request code of the platform. */
    interface Code {
        Reply handle(Req req) throws Exception;
    }

    static final Map<String, Code> CODES = new ConcurrentHashMap<>();
    /** The platform's reference data (cities, hospitals, ...): data.json beside this file. */
    static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            PlatformHandlers.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /** Registered users: userId -> the user's fields, named as the app's beans name them. */
    static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** Session keys handed out at login: openid -> userId. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    static void code(String name, Code code) {
        CODES.put(name, code);
    }

    static void register(HttpServer server) {
        CoreCodes.register();
        AccountCodes.register();
        SettingCodes.register();
        CardCodes.register();
        ChufangCodes.register();
        PayCodes.register();
        RealNameCodes.register();
        OrderCodes.register();
        HospitalCodes.register();
        FeedbackCodes.register();
        FamilyCodes.register();
        QueryCodes.register();
        DoctorCodes.register();
        AppointPayCodes.register();
        VisitCodes.register();
        MainCodes.register();
        DoctorTabCodes.register();
        PharmacyCodes.register();
        SiTabCodes.register();
        MineCodes.register();
        server.createContext("/platform/action", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!"/platform/action".equals(ex.getRequestURI().getPath())) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                Reply reply;
                try {
                    Req req = Req.read(ex);
                    Code code = req.head == null ? null : CODES.get(req.head("code"));
                    reply = code == null ? fail("404", "不支持的请求") : code.handle(req);
                } catch (Exception e) {
                    reply = fail("500", "请求无法处理：" + e.getMessage());
                }
                byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }

    static Reply ok(Object response) {
        return ok(response, null);
    }

    static Reply ok(Object response, Object responseItem) {
        Reply r = new Reply("0", "成功");
        if (response != null) {
            r.body.put("response", response);
        }
        if (responseItem != null) {
            r.body.put("responseItem", responseItem);
        }
        return r;
    }

    static Reply fail(String errorcode, String msg) {
        return new Reply(errorcode, msg);
    }

    static final class Reply {
        final Map<String, Object> body = new LinkedHashMap<>();

        Reply(String errorcode, String msg) {
            body.put("errorcode", errorcode);
            body.put("msg", msg);
        }
    }

    /** A platform request: its head and content, and the files of a multipart post. */
    static final class Req {
        JsonObject head;
        JsonObject content;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String head(String key) {
            return text(head, key);
        }

        String str(String key) {
            return text(content, key);
        }

        /** The signed-in user, found by the session key or the user id in the head; null if none. */
        JsonObject user() {
            String userId = SESSIONS.get(String.valueOf(head("sessionkey")));
            if (userId == null) {
                userId = head("username");
            }
            return userId == null ? null : USERS.get(userId);
        }

        private static String text(JsonObject o, String key) {
            if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
                return null;
            }
            JsonElement e = o.get(key);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static Req read(HttpExchange ex) throws IOException {
            Req req = new Req();
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                req.readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                String s = new String(body, StandardCharsets.UTF_8);
                for (String pair : s.isEmpty() ? new String[0] : s.split("&")) {
                    int i = pair.indexOf('=');
                    req.fields.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            String content = req.fields.get("content");
            if (content != null) {
                JsonObject all = JsonParser.parseString(content).getAsJsonObject();
                req.head = all.has("head") ? all.getAsJsonObject("head") : null;
                req.content = all.has("content") ? all.getAsJsonObject("content") : new JsonObject();
            }
            return req;
        }

        private void readMultipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = between(headers, "name=\"", "\"");
                if (headers.contains("filename=\"")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String s, String from, String to) {
            int i = s.indexOf(from) + from.length();
            return s.substring(i, s.indexOf(to, i));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
