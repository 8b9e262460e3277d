// Stand-in for the mobile-shield platform (shield/*): a small SM2 CA issuing each SSN's certificate to a device, certificate status, signature checks.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class ShieldHandlers {
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final X500Name CA_NAME = new X500Name("CN=Shield Stand-in CA");
    private static final AsymmetricCipherKeyPair CA_KEY = caKey();
    private static final long YEAR = 365L * 24 * 3600 * 1000;
    /** 0 = valid; other statuses (10 = revoked) make the certificate unusable. */
    private static final int VALID = 0;

    /** SSN -> the certificate issued to it. */
    private static final Map<String, Issued> CERTS = new HashMap<>();
    private static long serial = 1;

    private static class Issued {
        String cert;
        String equipmentId;
        int status = VALID;
    }

    private interface Action {
        void run(JsonObject req, JsonObject resp) throws Exception;
    }

    static void register(HttpServer server) {
        context(server, "applyCert", new Action() {
            @Override
            public void run(JsonObject req, JsonObject resp) throws Exception {
                String ssn = field(req, "businessUserID");
                String name = field(req, "userName");
                String cardNum = field(req, "cardNum");
                String publicKey = field(req, "publicKey");
                if (ssn.isEmpty() || name.isEmpty() || cardNum.isEmpty() || publicKey.isEmpty()) {
                    fail(resp, "参数不完整");
                    return;
                }
                byte[] point = Hex.decode(publicKey);
                SM2.getCurve().decodePoint(point);
                Issued issued = new Issued();
                long number;
                synchronized (ShieldHandlers.class) {
                    number = serial++;
                    issued.cert = issue(number, name, cardNum, point);
                    issued.equipmentId = field(req, "equipmentId");
                    CERTS.put(ssn, issued);
                }
                resp.addProperty("seqCode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + number);
                resp.addProperty("cert", issued.cert);
            }
        });
        context(server, "checkInit", new Action() {
            @Override
            public void run(JsonObject req, JsonObject resp) {
                Issued issued = live(field(req, "businessUserID"));
                if (issued == null || !issued.equipmentId.equals(field(req, "equipmentId"))) {
                    fail(resp, "本设备未初始化");
                }
            }
        });
        context(server, "queryCert", new Action() {
            @Override
            public void run(JsonObject req, JsonObject resp) {
                Issued issued = issued(field(req, "businessUserID"));
                if (issued == null) {
                    fail(resp, "证书不存在");
                    return;
                }
                resp.addProperty("certStatus", String.valueOf(issued.status));
                resp.addProperty("cert", issued.cert);
            }
        });
        context(server, "updateCertStatus", new Action() {
            @Override
            public void run(JsonObject req, JsonObject resp) {
                Issued issued = issued(field(req, "businessUserID"));
                if (issued == null || !req.has("status")) {
                    fail(resp, "证书不存在");
                    return;
                }
                synchronized (ShieldHandlers.class) {
                    issued.status = req.get("status").getAsInt();
                }
            }
        });
        context(server, "signature", new Action() {
            @Override
            public void run(JsonObject req, JsonObject resp) {
                Issued issued = live(field(req, "businessUserID"));
                if (issued == null) {
                    fail(resp, "证书不存在或已撤销");
                    return;
                }
                byte[] data = Base64.getDecoder().decode(field(req, "data"));
                SM2Signer verifier = new SM2Signer();
                verifier.init(false, publicKey(issued.cert));
                verifier.update(data, 0, data.length);
                if (!verifier.verifySignature(Base64.getDecoder().decode(field(req, "signData")))) {
                    fail(resp, "签名验证失败");
                    return;
                }
                synchronized (ShieldHandlers.class) {
                    resp.addProperty("signNo", "S" + (serial++));
                }
            }
        });
    }

    /**
     * Base64 of the DER certificate issued to ssn while it is valid, else null.
     */
    static String certificateOf(String ssn) {
        Issued issued = live(ssn);
        return issued == null ? null : issued.cert;
    }

    private static synchronized Issued issued(String ssn) {
        return CERTS.get(ssn);
    }

    private static Issued live(String ssn) {
        Issued issued = issued(ssn);
        return issued == null || issued.status != VALID ? null : issued;
    }

    private static String issue(long number, String name, String cardNum, byte[] point) throws Exception {
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, name)
                .addRDN(BCStyle.SERIALNUMBER, cardNum).build();
        AlgorithmIdentifier sm2Sign = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(number)));
        tbs.setSignature(sm2Sign);
        tbs.setIssuer(CA_NAME);
        tbs.setStartDate(new Time(new Date()));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + YEAR)));
        tbs.setSubject(subject);
        tbs.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo(new AlgorithmIdentifier(
                X9ObjectIdentifiers.id_ecPublicKey, GMObjectIdentifiers.sm2p256v1), point));
        TBSCertificate tbsCert = tbs.generateTBSCertificate();
        byte[] tbsDer = tbsCert.getEncoded(ASN1Encoding.DER);
        SM2Signer signer = new SM2Signer();
        signer.init(true, CA_KEY.getPrivate());
        signer.update(tbsDer, 0, tbsDer.length);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbsCert);
        v.add(sm2Sign);
        v.add(new DERBitString(signer.generateSignature()));
        return Base64.getEncoder().encodeToString(Certificate.getInstance(new DERSequence(v))
                .getEncoded(ASN1Encoding.DER));
    }

    private static ECPublicKeyParameters publicKey(String cert) {
        byte[] point = Certificate.getInstance(Base64.getDecoder().decode(cert)).getSubjectPublicKeyInfo()
                .getPublicKeyData().getBytes();
        return new ECPublicKeyParameters(SM2.getCurve().decodePoint(point), DOMAIN);
    }

    private static AsymmetricCipherKeyPair caKey() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    private static String field(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static void fail(JsonObject resp, String desc) {
        resp.addProperty("resultCode", "-1");
        resp.addProperty("resultDesc", desc);
    }

    /**
     * POST shield/name with a JSON body; answers {resultCode, resultDesc, ...}, "0" when the action doesn't fail.
     */
    private static void context(HttpServer server, String name, final Action action) {
        server.createContext("/shield/" + name, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject resp = new JsonObject();
                resp.addProperty("resultCode", "0");
                resp.addProperty("resultDesc", "成功");
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        body.write(buf, 0, n);
                    }
                    action.run(JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject(), resp);
                } catch (Exception e) {
                    fail(resp, "请求错误:" + e.getMessage());
                }
                byte[] out = resp.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }
}
