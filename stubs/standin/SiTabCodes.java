// Stand-in platform request codes for the insurance tab, and the sub-platform's web pages it opens.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class SiTabCodes {

    static void register() {
        // The social-insurance offices (经办机构) of one city (data.json: jingbanStores).
        code("JingbanStore", new Code() {
            public Reply handle(Req req) {
                String cityId = req.str("cityId");
                if (cityId == null || cityId.isEmpty()) {
                    return fail("1", "城市不能为空");
                }
                JsonArray stores = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("jingbanStores")) {
                    if (cityId.equals(e.getAsJsonObject().get("cityId").getAsString())) {
                        stores.add(e);
                    }
                }
                return ok(null, stores);
            }
        });
    }

    /** The sub-platform's web pages (wap/..., ecard/...): the page asked for, for the user whose access_token it carries; 401 for a token no one holds. */
    static void registerPages(HttpServer server) {
        HttpHandler page = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String query = String.valueOf(ex.getRequestURI().getQuery());
                int t = query.indexOf("access_token=");
                String userId = t < 0 ? "" : SESSIONS.get(query.substring(t + 13).split("&")[0]);
                byte[] bytes = ("<html><body>" + ex.getRequestURI().getPath() + " " + (userId == null ? "请先登录" : userId)
                        + "</body></html>").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(userId == null ? 401 : 200, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        };
        server.createContext("/wap/", page);
        server.createContext("/ecard/", page);
    }
}
