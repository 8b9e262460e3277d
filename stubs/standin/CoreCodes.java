// Stand-in platform request codes that the app's start-up sends: "CommonInterface" (one code whose
// content field "action" names the request; each area adds its actions with CoreCodes.action) and
// its action "tencent_sig", the chat signature of the signed-in user.
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CoreCodes {

    /** The actions of "CommonInterface": action -> handler. */
    static final Map<String, PlatformHandlers.Code> ACTIONS = new ConcurrentHashMap<>();

    static void action(String name, PlatformHandlers.Code code) {
        ACTIONS.put(name, code);
    }

    static void register() {
        PlatformHandlers.code("CommonInterface", new PlatformHandlers.Code() {
            @Override
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) throws Exception {
                String name = req.str("action");
                PlatformHandlers.Code code = name == null ? null : ACTIONS.get(name);
                return code == null ? PlatformHandlers.fail("404", "不支持的操作：" + name) : code.handle(req);
            }
        });
        action("tencent_sig", new PlatformHandlers.Code() {
            @Override
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) throws Exception {
                JsonObject user = req.user();
                if (user == null) {
                    return PlatformHandlers.fail("401", "请先登录");
                }
                JsonObject r = new JsonObject();
                r.addProperty("sig", sigOf(user.has("userId") ? user.get("userId").getAsString() : req.head("username")));
                return PlatformHandlers.ok(r);
            }
        });
    }

    /** The chat signature of a user: derived from the chat identifier ("u_" + user id). */
    static String sigOf(String userId) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(("im:u_" + userId).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", d[i]));
        }
        return sb.toString();
    }
}
