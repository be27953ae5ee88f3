// Part of the backend stand-in: drivers' work clothes (uniforms), their deposit payments and returns, and the endpoints that use them.
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Clothes {
    private static final String SEARCH = "/companyv1/companyCenter/search/searchItem";
    private static final String REFUND = "/companyv1/companyCenter/material/refund";
    private static final String REPAYMENT = "/driverv1/paymentCenter/payment/repayment";
    private static final List<String> ITEMS = Arrays.asList("my_uniforms_status", "my_uniforms", "deposit_record");
    /** The deposit for one piece of uniform. */
    private static final BigDecimal PRICE = new BigDecimal(100);

    /**
     * Each driver's uniforms by userId: "records" (uniforms handed out: transactionId, id, pieces, unreceived = still
     * held by the driver), "deposits" (money paid in or asked back) and "orders" (deposit payments asked for).
     */
    final Map<String, JsonObject> byDriver = new HashMap<>();
    private long nextId = 70001;

    /** The answer to a work-clothes endpoint, or null when the request is not one of them. */
    JsonObject answer(Req r, Backend backend) {
        boolean mine = (r.path.equals(SEARCH) && ITEMS.contains(r.str("searchItem"))) || r.path.equals(REFUND)
                || (r.path.equals(REPAYMENT) && "5".equals(r.str("transactionMode")));
        if (!mine) {
            return null;
        }
        JsonObject me = backend.accounts.byToken.get(r.str("token"));
        if (me == null) {
            return Backend.loggedOut();
        }
        JsonObject uniforms = of(me);
        if (r.path.equals(REFUND)) {
            return refund(uniforms, r);
        }
        if (r.path.equals(REPAYMENT)) {
            return order(uniforms, r);
        }
        switch (r.str("searchItem")) {
            case "my_uniforms_status":
                int held = 0;
                for (JsonElement record : uniforms.getAsJsonArray("records")) {
                    held += record.getAsJsonObject().get("unreceived").getAsInt();
                }
                JsonObject status = new JsonObject();
                status.addProperty("price", PRICE);
                status.addProperty("isPayUniform", held > 0 ? "是" : "否");
                status.addProperty("uniformNum", held);
                status.addProperty("money", PRICE.multiply(new BigDecimal(held)));
                return Backend.ok(status);
            case "my_uniforms":
                JsonArray holding = new JsonArray();
                for (JsonElement record : uniforms.getAsJsonArray("records")) {
                    if (record.getAsJsonObject().get("unreceived").getAsInt() > 0) {
                        holding.add(record);
                    }
                }
                return page(holding, r);
            default: // deposit_record
                return page(uniforms.getAsJsonArray("deposits"), r);
        }
    }

    /** The driver's uniforms; changes to it are the server's. */
    JsonObject of(JsonObject driver) {
        String userId = driver.get("userId").getAsString();
        if (!byDriver.containsKey(userId)) {
            JsonObject uniforms = new JsonObject();
            uniforms.add("records", new JsonArray());
            uniforms.add("deposits", new JsonArray());
            uniforms.add("orders", new JsonArray());
            byDriver.put(userId, uniforms);
        }
        return byDriver.get(userId);
    }

    /** What the platform's staff do when a driver has paid the deposit for pieces: hand them out. */
    JsonObject handOut(JsonObject driver, int pieces) {
        JsonObject uniforms = of(driver);
        long now = System.currentTimeMillis();
        JsonObject record = new JsonObject();
        record.addProperty("transactionId", "WC" + nextId++);
        record.addProperty("id", nextId++);
        record.addProperty("pieces", pieces);
        record.addProperty("unreceived", pieces);
        record.addProperty("price", PRICE);
        record.addProperty("money", PRICE);
        record.addProperty("createTime", now);
        record.addProperty("materialPledgeStatus", "已领取");
        uniforms.getAsJsonArray("records").add(record);
        deposit(uniforms, "交押金", PRICE.multiply(new BigDecimal(pieces)), "成功", record.get("transactionId").getAsString());
        return record;
    }

    /** A deposit payment asked for by the app: it stays unpaid until the payment channel confirms it. */
    private JsonObject order(JsonObject uniforms, Req r) {
        int num = r.str("num") == null ? 0 : new BigDecimal(r.str("num")).intValue();
        BigDecimal fee = r.str("totalFee") == null ? BigDecimal.ZERO : new BigDecimal(r.str("totalFee"));
        if (num < 1) {
            return Backend.fail(31, "请选择工服数量");
        }
        if (fee.compareTo(PRICE.multiply(new BigDecimal(num))) != 0) {
            return Backend.fail(32, "押金金额不正确");
        }
        String tradeNo = "WC" + nextId++;
        JsonObject order = new JsonObject();
        order.addProperty("transactionId", tradeNo);
        order.addProperty("num", num);
        order.addProperty("totalFee", fee);
        order.addProperty("repayWay", r.str("repayWay"));
        order.addProperty("status", "unpaid");
        order.addProperty("createTime", System.currentTimeMillis());
        uniforms.getAsJsonArray("orders").add(order);
        return Backend.ok(Wallet.payParams(tradeNo, fee.toPlainString(), "工服押金", r.str("repayWay")));
    }

    /** The driver gives pieces back: they are no longer held, and their deposit is asked back until staff receive them. */
    private JsonObject refund(JsonObject uniforms, Req r) {
        JsonObject record = null;
        for (JsonElement e : uniforms.getAsJsonArray("records")) {
            JsonObject candidate = e.getAsJsonObject();
            if (candidate.get("transactionId").getAsString().equals(r.str("transactionId"))
                    && (r.str("giveId") == null || candidate.get("id").getAsString().equals(r.str("giveId")))) {
                record = candidate;
            }
        }
        if (record == null) {
            return Backend.fail(33, "没有该工服记录");
        }
        int applyNum = r.str("applyNum") == null ? 0 : Integer.parseInt(r.str("applyNum"));
        int held = record.get("unreceived").getAsInt();
        if (applyNum < 1 || applyNum > held) {
            return Backend.fail(34, "退还数量应在1到" + held + "件之间");
        }
        record.addProperty("unreceived", held - applyNum);
        if (held == applyNum) {
            record.addProperty("materialPledgeStatus", "发起退还");
        }
        deposit(uniforms, "退押金", PRICE.multiply(new BigDecimal(applyNum)), "审核中",
                record.get("transactionId").getAsString());
        return Backend.ok();
    }

    private void deposit(JsonObject uniforms, String kind, BigDecimal money, String status, String transactionId) {
        long now = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId++);
        d.addProperty("transactionId", transactionId);
        d.addProperty("isPayUniform", kind);
        d.addProperty("remark", kind);
        d.addProperty("transactionMoney", money);
        d.addProperty("transactionStatus", status);
        d.addProperty("createTime", now);
        d.addProperty("applyTime", now);
        uniforms.getAsJsonArray("deposits").add(d);
    }

    /** Newest first. */
    private static JsonObject page(JsonArray items, Req r) {
        List<JsonElement> newest = new ArrayList<>(items.asList());
        Collections.reverse(newest);
        return Backend.ok(r.page(newest, "list"));
    }
}
