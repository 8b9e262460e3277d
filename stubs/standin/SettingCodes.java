// Stand-in platform request codes: SettingCodes (message switch, version check and its download, hospital search).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class SettingCodes {

    static void register() {
        // 消息提醒：1-接收，2-不接收；记在登录用户上
        PlatformHandlers.code("UpdReceiveFlag", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonObject user = req.user();
                if (user == null) {
                    return PlatformHandlers.fail("1001", "登录已失效，请重新登录");
                }
                String flag = req.str("receiveFlag");
                if (!"1".equals(flag) && !"2".equals(flag)) {
                    return PlatformHandlers.fail("1002", "消息提醒标识不正确");
                }
                user.addProperty("receiveFlag", flag);
                JsonObject response = new JsonObject();
                response.addProperty("receiveFlag", flag);
                return PlatformHandlers.ok(response);
            }
        });
        // 最新版本：按客户端类型（head.category）取版本信息
        PlatformHandlers.code("Version", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonObject versions = PlatformHandlers.DATA.getAsJsonObject("versions");
                String category = req.head("category");
                if (category == null || !versions.has(category)) {
                    return PlatformHandlers.fail("1003", "不支持的客户端类型");
                }
                return PlatformHandlers.ok(versions.getAsJsonObject(category).deepCopy());
            }
        });
        // 城市的医院列表
        PlatformHandlers.code("HospitalListSearch", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String cityId = req.str("cityId");
                if (cityId == null || cityId.isEmpty() || "null".equals(cityId)) {
                    return PlatformHandlers.fail("1004", "请先选择城市");
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : PlatformHandlers.DATA.getAsJsonArray("hospitals")) {
                    if (cityId.equals(e.getAsJsonObject().get("cityId").getAsString())) {
                        list.add(e.deepCopy());
                    }
                }
                if (list.size() == 0) {
                    return PlatformHandlers.fail("1005", "该城市暂无可选医院");
                }
                JsonObject response = new JsonObject();
                response.addProperty("count", list.size());
                return PlatformHandlers.ok(response, list);
            }
        });
    }

    /** The update download: the package of the version whose versionsrc names the path; others are 404. */
    static void registerDownloads(HttpServer server) {
        server.createContext("/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                byte[] bytes = null;
                for (Map.Entry<String, JsonElement> e : PlatformHandlers.DATA.getAsJsonObject("versions").entrySet()) {
                    JsonObject v = e.getValue().getAsJsonObject();
                    if (path.equals("/" + v.get("versionsrc").getAsString())) {
                        bytes = ("qukanbing android package, version " + v.get("versionno").getAsString())
                                .getBytes(StandardCharsets.UTF_8);
                    }
                }
                ex.getRequestBody().close();
                if (bytes == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }
}
