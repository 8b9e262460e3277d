// Stand-in for the sm2 module's certificate and authentication server (sauth/v2): electronic cards, SSNs,
// issued certificates, timestamps and random numbers in memory; checks each signed request and answers in BaseData2.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.ECGenParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CertHandlers {
    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TIMESTAMP_LIFE = 5 * 60 * 1000L;

    /** Electronic cards by ID number: name, userId, lost. */
    private static final Map<String, Card> CARDS = new HashMap<>();
    /** userId -> ID number, from the card applications. */
    private static final Map<String, String> USERS = new HashMap<>();
    /** ID number -> SSN. */
    private static final Map<String, String> SSNS = new HashMap<>();
    /** SSN -> sequence code of the certificate the shield platform issued. */
    private static final Map<String, String> ISSUED = new HashMap<>();
    /** Timestamps issued, as appId + ":" + timestamp -> time issued. */
    private static final Map<String, Long> TIMESTAMPS = new HashMap<>();
    /** Random numbers handed out and not yet used. */
    private static final Map<String, Long> RANDOMS = new HashMap<>();

    private static KeyPair platformKey;
    private static byte[] qrKey;

    private static class Card {
        String name;
        String userId;
        boolean lost;
    }

    private interface Action {
        void run(Request r) throws Exception;
    }

    /** One parsed request and its reply. */
    private static class Request {
        JsonObject json;
        JsonObject body;
        String appId;
        String timestamp;
        Map<String, Object> respBody;
        String code = "0000";
        String msg = "成功";

        String field(String name) {
            JsonElement e = body == null ? null : body.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        void fail(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    static void register(HttpServer server) {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
            g.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
            platformKey = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        qrKey = new byte[16];
        RANDOM.nextBytes(qrKey);

        context(server, "getTimestamp", false, new Action() {
            @Override
            public void run(Request r) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                TIMESTAMPS.put(r.appId + ":" + timestamp, System.currentTimeMillis());
                r.respBody = map("timestamp", timestamp);
            }
        });
        context(server, "applySocialCard", true, new Action() {
            @Override
            public void run(Request r) {
                String pno = r.field("pno");
                if (!r.field("name").equals(FaceHandlers.PEOPLE.get(pno))) {
                    r.fail("1001", "未找到人员信息");
                    return;
                }
                Card card = CARDS.get(pno);
                if (card == null) {
                    card = new Card();
                    CARDS.put(pno, card);
                }
                card.name = r.field("name");
                card.userId = r.field("userId");
                card.lost = false;
                USERS.put(card.userId, pno);
            }
        });
        context(server, "getSSN", true, new Action() {
            @Override
            public void run(Request r) {
                String pno = r.field("pno");
                Card card = CARDS.get(pno);
                if (card == null || !card.name.equals(r.field("name"))) {
                    r.fail("1001", "未找到电子社保卡信息");
                    return;
                }
                String ssn = SSNS.get(pno);
                if (ssn == null) {
                    ssn = String.format("%018d", Math.abs(RANDOM.nextLong()) % 1000000000000000000L);
                    SSNS.put(pno, ssn);
                }
                r.respBody = map("ssn", ssn);
            }
        });
        context(server, "certApplyCallback", true, new Action() {
            @Override
            public void run(Request r) {
                String ssn = SSNS.get(r.field("pno"));
                if (ssn == null || ShieldHandlers.certificateOf(ssn) == null) {
                    r.fail("1003", "证书未签发");
                    return;
                }
                ISSUED.put(ssn, r.field("seqCode"));
            }
        });
        context(server, "realLoss", true, new Action() {
            @Override
            public void run(Request r) {
                Card card = CARDS.get(r.field("pno"));
                if (card == null || !card.name.equals(r.field("name"))) {
                    r.fail("1001", "未找到电子社保卡信息");
                } else if (r.field("pic").isEmpty()) {
                    r.fail("1004", "照片为空");
                } else {
                    card.lost = true;
                }
            }
        });
        context(server, "getRandomNum", false, new Action() {
            @Override
            public void run(Request r) {
                byte[] b = new byte[16];
                RANDOM.nextBytes(b);
                String randomNum = hex(b);
                RANDOMS.put(randomNum, System.currentTimeMillis());
                r.respBody = map("randomNum", randomNum);
            }
        });
        context(server, "getQRCode", true, new Action() {
            @Override
            public void run(Request r) throws Exception {
                String randomNum = r.field("randomNum");
                Long issued = RANDOMS.remove(randomNum);
                if (issued == null || System.currentTimeMillis() - issued > TIMESTAMP_LIFE) {
                    r.fail("1005", "随机数无效");
                    return;
                }
                String pno = r.field("pno");
                String ssn = checkUser(r, pno, randomNum, r.field("randomNumSign"));
                if (ssn == null) {
                    return;
                }
                String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", BC);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(qrKey, "SM4"));
                String qrcode = Base64.getEncoder().encodeToString(cipher.doFinal(
                        (ssn + "|" + pno + "|" + r.field("userId") + "|" + time).getBytes(StandardCharsets.UTF_8)));
                r.respBody = map("streamNum", time + randomNum.substring(0, 8));
                r.respBody.put("qrcode", qrcode);
                r.respBody.put("qrcodeSign", platformSign(qrcode));
                r.respBody.put("signCert", Base64.getEncoder().encodeToString(platformKey.getPublic().getEncoded()));
            }
        });
        context(server, "sign", true, new Action() {
            @Override
            public void run(Request r) throws Exception {
                String pno = USERS.get(r.field("userId"));
                if (checkUser(r, pno, r.timestamp, r.field("timestampSign")) == null) {
                    return;
                }
                if (r.field("data").isEmpty()) {
                    r.fail("1004", "签名原文为空");
                    return;
                }
                r.respBody = map("signData", platformSign(r.field("data")));
                r.respBody.put("signCert", Base64.getEncoder().encodeToString(platformKey.getPublic().getEncoded()));
            }
        });
    }

    /**
     * The SSN of a holder of a live certificate whose key made signature over data, else fails the request.
     */
    private static String checkUser(Request r, String pno, String data, String signature) throws Exception {
        Card card = pno == null ? null : CARDS.get(pno);
        String ssn = pno == null ? null : SSNS.get(pno);
        String cert = ssn == null || !ISSUED.containsKey(ssn) ? null : ShieldHandlers.certificateOf(ssn);
        if (card == null || cert == null) {
            r.fail("1006", "证书不存在或已撤销");
            return null;
        }
        if (card.lost) {
            r.fail("1007", "电子社保卡已挂失");
            return null;
        }
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(CertificateFactory.getInstance("X.509", BC)
                .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(cert))));
        verifier.update(data.getBytes(StandardCharsets.UTF_8));
        boolean valid;
        try {
            valid = verifier.verify(Base64.getMimeDecoder().decode(signature));
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            r.fail("1008", "签名验证失败");
            return null;
        }
        return ssn;
    }

    private static String platformSign(String data) throws Exception {
        Signature signer = Signature.getInstance("SM3withSM2", BC);
        signer.initSign(platformKey.getPrivate(), RANDOM);
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * Registers /sauth/v2/name: checks the app, then (for signed requests) the timestamp and the signature
     * over the non-empty fields of reqBody, then runs the action.
     */
    private static void context(HttpServer server, final String name, final boolean signed, final Action action) {
        server.createContext("/sauth/v2/" + name, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Request r = new Request();
                try {
                    r.json = new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                    r.body = r.json.has("reqBody") ? r.json.getAsJsonObject("reqBody") : null;
                    r.appId = string(r.json, "appId");
                    r.timestamp = string(r.json, "timestamp");
                    String appKey = FaceHandlers.APPS.get(r.appId);
                    synchronized (CertHandlers.class) {
                        if (appKey == null) {
                            r.fail("1002", "应用未注册");
                        } else if (!"getTimestamp".equals(name) && !fresh(r)) {
                            r.fail("1009", "时间戳无效");
                        } else if (signed && !signatureValid(r, appKey)) {
                            r.fail("1010", "签名校验失败");
                        } else {
                            action.run(r);
                        }
                    }
                } catch (Exception e) {
                    r.fail("9999", "系统错误:" + e);
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("resultCode", r.code);
                reply.put("resultMsg", r.msg);
                reply.put("respTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                if ("0000".equals(r.code) && r.respBody != null) {
                    reply.put("respBody", r.respBody);
                }
                byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }

    private static boolean fresh(Request r) {
        Long issued = TIMESTAMPS.get(r.appId + ":" + r.timestamp);
        return issued != null && System.currentTimeMillis() - issued <= TIMESTAMP_LIFE;
    }

    private static boolean signatureValid(Request r, String appKey) {
        Map<String, String> fields = new HashMap<>();
        if (r.body != null) {
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                if (!e.getValue().isJsonNull() && !e.getValue().getAsString().isEmpty()) {
                    fields.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return FaceHandlers.sign(fields, appKey).equals(string(r.json, "signatureValue"));
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
