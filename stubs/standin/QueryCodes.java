// Stand-in platform request codes for cities, messages and the insurance queries.
package standin;

import static standin.PlatformHandlers.DATA;
import static standin.PlatformHandlers.code;
import static standin.PlatformHandlers.fail;
import static standin.PlatformHandlers.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

class QueryCodes {

    static void register() {
        // The cities: the released ones (open for the app) and all that the platform knows.
        code("GetCity", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                JsonArray released = new JsonArray();
                JsonArray involved = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("cities")) {
                    JsonObject c = e.getAsJsonObject();
                    involved.add(c);
                    if (c.has("released") && c.get("released").getAsInt() == 1) {
                        released.add(c);
                    }
                }
                JsonObject r = new JsonObject();
                r.add("released", released);
                r.add("involved", involved);
                return ok(r);
            }
        });

        // Insurance queries of the insured place (arg2: ID number, arg3: name, overallArea: insured place).
        code("CmiInquiry", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String cardId = req.str("arg2");
                String name = req.str("arg3");
                if (cardId == null || cardId.isEmpty() || name == null || name.isEmpty()) {
                    return fail("1", "身份证号和姓名不能为空");
                }
                JsonObject people = DATA.getAsJsonObject("people");
                if (!people.has(cardId) || !people.get(cardId).getAsString().equals(name)) {
                    return fail("1", "姓名与身份证号不符");
                }
                JsonObject card = DATA.getAsJsonObject("medicareCards").getAsJsonObject(cardId);
                JsonObject account = DATA.getAsJsonObject("insuredAccounts").getAsJsonObject(cardId);
                if (card == null || account == null) {
                    return fail("1", "未查询到参保信息");
                }
                if (!card.get("overallArea").getAsString().equals(req.str("overallArea"))) {
                    return fail("1", "不是该参保地的参保人");
                }
                String action = String.valueOf(req.str("targetAction"));
                JsonArray payments = account.getAsJsonArray("payments");
                JsonArray records = account.getAsJsonArray("records");
                switch (action) {
                    case "costQuery": {
                        // The account's year is that of its latest payment; income is the personal
                        // contributions of that year, pay the spending of that year.
                        String year = payments.get(payments.size() - 1).getAsJsonObject()
                                .get("yearMonth").getAsString().substring(0, 4);
                        BigDecimal income = BigDecimal.ZERO;
                        for (JsonElement p : payments) {
                            JsonObject o = p.getAsJsonObject();
                            if (o.get("yearMonth").getAsString().startsWith(year)) {
                                income = income.add(new BigDecimal(o.get("personalPay").getAsString()));
                            }
                        }
                        BigDecimal pay = BigDecimal.ZERO;
                        for (JsonElement r : records) {
                            JsonObject o = r.getAsJsonObject();
                            if (o.get("date").getAsString().startsWith(year)) {
                                pay = pay.add(new BigDecimal(o.get("amount").getAsString()));
                            }
                        }
                        BigDecimal balance = account.get("openingBalance").getAsBigDecimal().add(income).subtract(pay);
                        Map<String, String> cost = new LinkedHashMap<>();
                        cost.put("year", year);
                        cost.put("balance", balance.setScale(2).toPlainString());
                        cost.put("accountIncome", income.setScale(2).toPlainString());
                        cost.put("accountPay", pay.setScale(2).toPlainString());
                        return ok(cost);
                    }
                    case "paymentInfo":
                        return ok(null, payments);
                    case "doctorRecords":
                        return ok(null, records);
                    case "personInfo": {
                        // The insured person's basic data: the card and the latest payment's insurance and employer.
                        JsonObject last = payments.get(payments.size() - 1).getAsJsonObject();
                        Map<String, String> info = new LinkedHashMap<>();
                        info.put("name", name);
                        info.put("cardId", cardId);
                        info.put("medicareNo", card.get("medicareNo").getAsString());
                        info.put("insuranceType", last.get("insuranceType").getAsString());
                        info.put("insuredUnit", last.get("insuredUnit").getAsString());
                        return ok(info);
                    }
                    default:
                        return fail("1", "不支持的查询：" + action);
                }
            }
        });

        // News of one type tag (yibaopolicy: the insurance policies).
        code("NewsTypeTag", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String tag = req.str("newsTypeTag");
                if (tag == null || tag.isEmpty()) {
                    return fail("1", "资讯类型不能为空");
                }
                JsonArray items = new JsonArray();
                for (JsonElement e : DATA.getAsJsonArray("policies")) {
                    if (tag.equals(e.getAsJsonObject().get("newsTypeTag").getAsString())) {
                        items.add(e);
                    }
                }
                return ok(null, items);
            }
        });

        // The social-security card's making progress (funCode 001) for an ID number and name.
        code("MedicareCardManager", new PlatformHandlers.Code() {
            public PlatformHandlers.Reply handle(PlatformHandlers.Req req) {
                String cardId = req.str("cardId");
                String name = req.str("userName");
                if (!"001".equals(req.str("funCode"))) {
                    return fail("1", "不支持的业务");
                }
                JsonObject people = DATA.getAsJsonObject("people");
                if (cardId == null || !people.has(cardId) || !people.get(cardId).getAsString().equals(name)) {
                    return fail("1", "姓名与身份证号不符");
                }
                JsonObject progress = DATA.getAsJsonObject("cardProgress").getAsJsonObject(cardId);
                if (progress == null) {
                    return fail("1", "未查询到制卡信息");
                }
                return ok(progress);
            }
        });
    }
}
