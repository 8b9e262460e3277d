// Stand-in platform request codes for prescription (处方) and pharmacy (购药) payments: pre-settlement,
// orders, the medical-insurance part of a payment, order queries, the demo payment and the
// third-party (pharmacy) orders. Prescriptions and pharmacy orders are reference data
// (data.json: hospitalFees, thirdOrders); orders made here are kept in memory.
package standin;

import static standin.PlatformHandlers.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class ChufangCodes {

    /** Orders: poNo -> order (poNo, poCreateTime, hospitalName, poAllPrice, poPayType, patientName, userId, split, processState). */
    static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    /** Third-party orders once the platform has taken them: out_trade_no -> order (bendiOrderNo, split, payfalStatus). */
    static final Map<String, JsonObject> THIRD = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);

    static void register() {
        code("PreSettlement", new Code() {
            public Reply handle(Req req) {
                Reply bad = checkInsured(req);
                if (bad != null) {
                    return bad;
                }
                JsonObject fee = fee(req.str("hospitalId"), req.str("hiFeeNo"));
                JsonObject reg = AppointPayCodes.REGS.get(String.valueOf(req.str("hiFeeNo")));
                if (fee == null && reg != null && !paid(req.str("hiFeeNo"))) {
                    return AppointPayCodes.preSettle(req, reg);
                }
                if (fee == null) {
                    return fail("3001", "未查询到处方信息");
                }
                if (paid(fee.get("hiFeeNo").getAsString())) {
                    return fail("3002", "该处方已缴费");
                }
                return ok(split(fee.get("settleAmount").getAsDouble(), fee.get("cashAmount").getAsDouble()));
            }
        });
        code("SaveProductOrder", new Code() {
            public Reply handle(Req req) {
                if ("6".equals(req.str("poType"))) {
                    return OrderCodes.saveZhuyuanOrder(req);
                }
                if ("4".equals(req.str("poType"))) {
                    return VisitCodes.saveTakenoOrder(req);
                }
                if (isEmpty(req.head("username"))) {
                    return fail("1002", "请先登录");
                }
                if ("3".equals(req.str("poType"))) {
                    return AppointPayCodes.saveOrder(req);
                }
                JsonObject fee = fee(req.str("hospitalId"), req.str("hiFeeNo"));
                if (fee == null) {
                    return fail("3001", "未查询到处方信息");
                }
                if (paid(fee.get("hiFeeNo").getAsString())) {
                    return fail("3002", "该处方已缴费");
                }
                double price = Double.parseDouble(String.valueOf(req.str("poAllPrice")));
                if (Math.abs(price - fee.get("settleAmount").getAsDouble()) > 0.001) {
                    return fail("3003", "订单金额与处方金额不符");
                }
                JsonObject o = new JsonObject();
                o.addProperty("poNo", "CF" + System.currentTimeMillis() % 100000000 + IDS.incrementAndGet());
                o.addProperty("poCreateTime", System.currentTimeMillis());
                o.addProperty("objectId", fee.get("hiFeeNo").getAsString());
                o.addProperty("hospitalName", hospital(fee.get("hospitalId").getAsString()).get("name").getAsString());
                o.addProperty("poAllPrice", price);
                o.addProperty("poPayType", Integer.parseInt(String.valueOf(req.str("poPayType"))));
                o.addProperty("patientName", req.str("patientName"));
                o.addProperty("userId", req.head("username"));
                o.addProperty("processState", 0);
                o.add("split", split(price, fee.get("cashAmount").getAsDouble()));
                ORDERS.put(o.get("poNo").getAsString(), o);
                JsonObject r = new JsonObject();
                for (String k : new String[]{"poNo", "poCreateTime", "objectId", "hospitalName", "poAllPrice"}) {
                    r.add(k, o.get(k));
                }
                return ok(r);
            }
        });
        // The insurance part of an order. The app may send the split it was shown (with
        // pre-settlement); it must be the platform's. Answers the split; the order is paid when
        // nothing is left in cash.
        code("YibaoDopay", new Code() {
            public Reply handle(Req req) {
                Reply bad = checkInsured(req);
                if (bad != null) {
                    return bad;
                }
                JsonObject o = ORDERS.get(String.valueOf(req.str("poNo")));
                if (o == null || !o.get("userId").getAsString().equals(req.head("username"))) {
                    return fail("3004", "订单不存在");
                }
                return payInsurance(req, o, o.getAsJsonObject("split"));
            }
        });
        code("ProductOrderSingle", new Code() {
            public Reply handle(Req req) {
                JsonObject o = ORDERS.get(String.valueOf(req.str("poNo")));
                if (o == null) {
                    return fail("3004", "订单不存在");
                }
                JsonObject po = new JsonObject();
                for (String k : new String[]{"poNo", "poCreateTime", "poAllPrice", "poPayType", "hospitalName", "patientName", "processState"}) {
                    po.add(k, o.get(k));
                }
                int state = o.get("processState").getAsInt();
                po.addProperty("orderStatus", state == 1 ? "已支付" : state == 2 ? "支付失败" : "待支付");
                JsonObject r = new JsonObject();
                r.add("productorder", po);
                return ok(r);
            }
        });
        // Order state on the main platform: third-party (pharmacy) orders with their split, or the
        // platform's own orders (isthird 0).
        code("OrderInfoList", new Code() {
            public Reply handle(Req req) {
                String poNo = String.valueOf(req.str("poNo"));
                if ("1".equals(req.str("isthird"))) {
                    JsonObject t = third(poNo);
                    if (t == null) {
                        return fail("3004", "订单不存在");
                    }
                    JsonObject s = t.getAsJsonObject("split");
                    JsonObject r = new JsonObject();
                    r.addProperty("poNo", poNo);
                    r.add("bendiOrderNo", t.get("bendiOrderNo"));
                    r.add("hospitalId", t.get("hospitalId"));
                    r.add("poPayMoney", s.get("totalMoney"));
                    r.add("overallMoney", s.get("overMoney"));
                    r.add("indiMoney", s.get("payMoney"));
                    r.add("realityMoney", s.get("cashMoney"));
                    r.add("poCreateTime", t.get("poCreateTime"));
                    r.add("payfalStatus", t.get("payfalStatus"));
                    return ok(r);
                }
                JsonObject o = ORDERS.get(poNo);
                if (o == null) {
                    return fail("3004", "订单不存在");
                }
                JsonObject r = new JsonObject();
                r.add("poNo", o.get("poNo"));
                r.add("poCreateTime", o.get("poCreateTime"));
                r.add("payfalStatus", o.get("processState"));
                return ok(r);
            }
        });
        // The insurance part of a third-party order (by its own number or the platform's).
        code("ThirdYibaoDopay", new Code() {
            public Reply handle(Req req) {
                Reply bad = checkInsured(req);
                if (bad != null) {
                    return bad;
                }
                JsonObject t = third(String.valueOf(req.str("poNo")));
                if (t == null) {
                    return fail("3004", "订单不存在");
                }
                Reply r = payInsurance(req, t, t.getAsJsonObject("split"));
                if ("0".equals(r.body.get("errorcode"))) {
                    t.addProperty("payfalStatus", t.get("processState").getAsInt());
                }
                return r;
            }
        });
        // A pharmacy hands its order (orderNo) to the platform: answers the platform's number and the split.
        code("Appybpay", new Code() {
            public Reply handle(Req req) {
                if (isEmpty(req.str("userId"))) {
                    return fail("1002", "请先登录");
                }
                if (isEmpty(req.str("appId")) || isEmpty(req.str("merchantNum"))) {
                    return fail("3005", "商户信息不完整");
                }
                JsonObject t = third(String.valueOf(req.str("orderNo")));
                if (t == null) {
                    return fail("3004", "订单不存在");
                }
                JsonObject r = new JsonObject();
                r.add("out_trade_no", t.get("poNo"));
                r.add("medicarePlan", t.get("split"));
                return ok(r);
            }
        });
        // The cash part of a third-party order through the billing service: the order string to pay.
        code("ThirdAlipayDoPay", new Code() {
            public Reply handle(Req req) {
                JsonObject t = third(String.valueOf(req.str("poNo")));
                if (t == null) {
                    return fail("3004", "订单不存在");
                }
                double cash = t.getAsJsonObject("split").get("cashMoney").getAsDouble();
                if (cash <= 0) {
                    return fail("3006", "该订单无需现金支付");
                }
                return ok(orderInfo(t.get("bendiOrderNo").getAsString(), cash));
            }
        });
        // Demo mode: an order string for the amount the app names, nothing stored.
        code("DoPayDemo", new Code() {
            public Reply handle(Req req) {
                double amount;
                try {
                    amount = Double.parseDouble(String.valueOf(req.str("poAllPrice")));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    return fail("3007", "支付金额不正确");
                }
                return ok(orderInfo("DEMO" + IDS.incrementAndGet(), amount));
            }
        });
    }

    /**
     * The pharmacy's own server (the page hands its address to the app): /pharmacy/pdopay?orderNo=...
     * answers {code:"00", data:{getdrugs_url, payNotify, appId, merchantNum}} for an order it holds.
     */
    static void registerPharmacy(HttpServer server) {
        server.createContext("/pharmacy/pdopay", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = String.valueOf(ex.getRequestURI().getQuery());
                String orderNo = query.startsWith("orderNo=") ? query.substring(8) : "";
                JsonObject r = new JsonObject();
                boolean known = false;
                for (JsonElement e : DATA.getAsJsonArray("thirdOrders")) {
                    known |= e.getAsJsonObject().get("poNo").getAsString().equals(orderNo);
                }
                if (known) {
                    JsonObject d = new JsonObject();
                    d.addProperty("getdrugs_url", "http://127.0.0.1:7003/pharmacy/getdrugs?orderNo=" + orderNo);
                    d.addProperty("payNotify", "http://127.0.0.1:7003/pharmacy/notify");
                    d.addProperty("appId", "0001");
                    d.addProperty("merchantNum", "M0001");
                    r.addProperty("code", "00");
                    r.add("data", d);
                } else {
                    r.addProperty("code", "01");
                    r.addProperty("msg", "订单不存在");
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

    /** The request names the insured card and a real-named user. */
    private static Reply checkInsured(Req req) {
        if (isEmpty(req.head("username"))) {
            return fail("1002", "请先登录");
        }
        if (req.str("bindFlags") != null && !"1".equals(req.str("bindFlags"))) {
            return fail("3008", "请先实名认证");
        }
        if (isEmpty(req.str("socialsecurityNO"))) {
            return fail("3009", "未绑定社保卡");
        }
        return null;
    }

    /** Pays the insurance part: sent amounts must be the platform's split. */
    private static Reply payInsurance(Req req, JsonObject order, JsonObject split) {
        if (order.get("processState").getAsInt() == 1 || order.has("insurancePaid")) {
            return fail("3010", "订单已支付");
        }
        for (String k : new String[]{"cashMoney", "payMoney", "overMoney"}) {
            String sent = req.str(k);
            if (sent != null && Math.abs(Double.parseDouble(sent) - split.get(k).getAsDouble()) > 0.001) {
                return fail("3011", "结算金额与预结算不符");
            }
        }
        order.addProperty("insurancePaid", true);
        order.addProperty("processState", split.get("cashMoney").getAsDouble() > 0 ? 0 : 1);
        return ok(split);
    }

    /** Platform split of an amount: what is not self-paid is 60% pooled fund, the rest personal account. */
    static JsonObject split(double total, double cash) {
        double covered = total - cash;
        double over = Math.round(covered * 60) / 100.0;
        JsonObject s = new JsonObject();
        s.addProperty("totalMoney", total);
        s.addProperty("overMoney", over);
        s.addProperty("payMoney", Math.round((covered - over) * 100) / 100.0);
        s.addProperty("cashMoney", cash);
        return s;
    }

    private static JsonObject orderInfo(String tradeNo, double amount) {
        JsonObject r = new JsonObject();
        r.addProperty("orderInfo", "out_trade_no=\"" + tradeNo + "\"&total_fee=\"" + amount + "\"&subject=\"处方缴费\"");
        return r;
    }

    private static boolean paid(String hiFeeNo) {
        for (JsonObject o : ORDERS.values()) {
            if (hiFeeNo.equals(o.get("objectId").getAsString()) && o.has("insurancePaid")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject fee(String hospitalId, String hiFeeNo) {
        for (JsonElement e : DATA.getAsJsonArray("hospitalFees")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("hiFeeNo").getAsString().equals(hiFeeNo) && f.get("hospitalId").getAsString().equals(hospitalId)) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject hospital(String hospitalId) {
        for (JsonElement e : DATA.getAsJsonArray("hospitals")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(hospitalId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A pharmacy order by its own number or the platform's (bendiOrderNo), taken on first sight. */
    private static synchronized JsonObject third(String no) {
        for (JsonObject t : THIRD.values()) {
            if (no.equals(t.get("bendiOrderNo").getAsString())) {
                return t;
            }
        }
        if (THIRD.containsKey(no)) {
            return THIRD.get(no);
        }
        for (JsonElement e : DATA.getAsJsonArray("thirdOrders")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("poNo").getAsString().equals(no)) {
                JsonObject t = new JsonObject();
                t.addProperty("poNo", no);
                t.addProperty("bendiOrderNo", "BD" + IDS.incrementAndGet());
                t.add("hospitalId", d.get("hospitalId"));
                t.addProperty("poCreateTime", System.currentTimeMillis());
                t.addProperty("processState", 0);
                t.addProperty("payfalStatus", 0);
                t.add("split", split(d.get("poPayMoney").getAsDouble(), d.get("cashAmount").getAsDouble()));
                THIRD.put(no, t);
                return t;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
