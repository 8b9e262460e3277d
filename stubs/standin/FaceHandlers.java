// Stand-in for the face-check server (sauth/v1): issues timestamps, checks the signed identity request against its registers.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class FaceHandlers {
    /** Integrators: appId -> appKey given to them. */
    static final Map<String, String> APPS = new HashMap<>();
    /** Population register: ID number -> name. */
    static final Map<String, String> PEOPLE = new HashMap<>();
    /** Timestamps issued and not yet used, as appId + ":" + timestamp. */
    private static final Set<String> ISSUED = new HashSet<>();
    private static final long TIMESTAMP_LIFE = 5 * 60 * 1000L;
    private static final int MIN_PHOTO = 5 * 1024;
    private static final String[] REQUIRED = {"appId", "businessUserID", "name", "pno", "authLevel", "timestamp", "signature", "pic"};

    static {
        // The platform's reference data: the integrators and the population register.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        APPS.putAll(new Gson().<Map<String, String>>fromJson(PlatformHandlers.DATA.get("apps"), type));
        PEOPLE.putAll(new Gson().<Map<String, String>>fromJson(PlatformHandlers.DATA.get("people"), type));
    }

    static void register(HttpServer server) {
        server.createContext("/sauth/v1/getTimestamp", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
                String appId = q.get("appId");
                if (appId == null || !APPS.containsKey(appId)) {
                    reply(ex, "Fail", "1001", "应用未注册", null);
                    return;
                }
                String timestamp = String.valueOf(System.currentTimeMillis());
                synchronized (ISSUED) {
                    ISSUED.add(appId + ":" + timestamp);
                }
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("timestamp", timestamp);
                reply(ex, "Success", "0", "成功", content);
            }
        });
        server.createContext("/sauth/v1/identityAuth", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> f = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                for (String key : REQUIRED) {
                    String v = f.get(key);
                    if (v == null || v.trim().isEmpty()) {
                        reply(ex, "Fail", "1004", "参数" + key + "为空", null);
                        return;
                    }
                }
                String appKey = APPS.get(f.get("appId"));
                if (appKey == null) {
                    reply(ex, "Fail", "1001", "应用未注册", null);
                    return;
                }
                if (!sign(f, appKey).equals(f.get("signature"))) {
                    reply(ex, "Fail", "1003", "签名校验失败", null);
                    return;
                }
                boolean fresh;
                synchronized (ISSUED) {
                    fresh = ISSUED.remove(f.get("appId") + ":" + f.get("timestamp"));
                }
                if (!fresh || System.currentTimeMillis() - Long.parseLong(f.get("timestamp")) > TIMESTAMP_LIFE) {
                    reply(ex, "Fail", "1002", "时间戳无效或已使用", null);
                    return;
                }
                // authCode: "0" (the comparison ran), then its outcome
                String person = PEOPLE.get(f.get("pno"));
                char outcome;
                if (person == null) {
                    outcome = 'D';
                } else if (!person.equals(f.get("name"))) {
                    outcome = 'N';
                } else {
                    byte[] photo;
                    try {
                        photo = Base64.getMimeDecoder().decode(f.get("pic"));
                    } catch (IllegalArgumentException e) {
                        photo = null;
                    }
                    outcome = photo == null ? 'E' : photo.length < MIN_PHOTO ? 'J' : '0';
                }
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("authResult", outcome == '0' ? "Y" : "N");
                content.put("authCode", "0" + outcome + "00");
                reply(ex, "Success", "0", outcome == '0' ? "认证通过" : "认证未通过", content);
            }
        });
    }

    /** Fields sorted by name as key=value&..., then key=appKey, SHA-256 in upper-case hex. */
    static String sign(Map<String, String> fields, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!"signature".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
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

    private static void reply(HttpExchange ex, String resultCode, String errCode, String message, Map<String, Object> content) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("resultCode", resultCode);
        body.put("errCode", errCode);
        body.put("resultMessage", message);
        if (content != null) {
            body.put("content", content);
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
