// Part of the backend stand-in: drivers' money (income, balance, withdrawals, bank card, deposit and insurance payments).
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Wallet {
    /** Service charge of every withdrawal. */
    static final BigDecimal CHARGE = new BigDecimal("2.00");
    private static final String FREIGHT = "基础运费";
    /** Leading digits of a card number and the bank name the binding answers ("name·type"). */
    private static final String[][] BANKS = {{"622202", "工商银行·储蓄卡"}, {"622848", "农业银行·借记卡"},
            {"621700", "建设银行·储蓄卡"}, {"621661", "中国银行·借记卡"}, {"622588", "招商银行·一卡通"}};

    /** Per driver (userId): income rows, newest last; each has kind "transport" or "other" and, once drawn, withdrawalId. */
    private final Map<String, List<JsonObject>> incomes = new HashMap<>();
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<String, List<JsonObject>> withdrawals = new HashMap<>();
    private final Map<String, JsonObject> cards = new HashMap<>();
    /** Payment orders (deposit, insurance) by id, in the order made. */
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    /** The tasks (trackIds) insured; a task's insurance price is its "trackInsurancePrice". */
    private final Set<String> insured = new HashSet<>();
    private final Map<String, Long> customers = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 880001;

    /** The answer to a wallet endpoint, or null when the path is not one of them. */
    JsonObject answer(Req r, Backend backend) {
        switch (r.path) {
            case "/driverv1/finance/query/driver_app/wallet_classify":
            case "/driverv1/finance/query/driver_app/wallet_classify_transport":
            case "/driverv1/finance/query/driver_app/wallet_transport_list":
            case "/driverv1/finance/query/driver_app/income_detail":
            case "/driverv1/finance/query/driver_app/cash_record":
            case "/driverv1/paymentCenter/payment/forwardPre":
            case "/driverv1/paymentCenter/payment/app/queryForwardDetail":
            case "/driverv1/paymentCenter/bankCard/binding":
            case "/driverv1/paymentCenter/bankCard/query":
            case "/driverv1/paymentCenter/bankCard/verification":
            case "/driverv1/paymentCenter/bankCard/untie":
            case "/driverv1/paymentCenter/payment/refund":
            case "/driverv1/trunkCenter/payment/app/returnDeposit":
            case "/driverv1/paymentCenter/getInsuranceTrackList":
            case "/cschedulev1/paymentCenter/payment/app/payCxb":
                break;
            case "/driverv1/paymentCenter/payment/repayment":
                if ("0".equals(r.str("transactionMode"))) { // the deposit; other modes (work clothes) are not this part's
                    break;
                }
                return null;
            default:
                return null;
        }
        JsonObject me = backend.accounts.byToken.get(r.str("token"));
        if (me == null) {
            return Backend.loggedOut();
        }
        String id = me.get("userId").getAsString();
        switch (r.path) {
            case "/driverv1/finance/query/driver_app/wallet_classify":
                return classify(id);
            case "/driverv1/finance/query/driver_app/wallet_classify_transport":
                return Backend.ok(r.page(projects(id), "rows"));
            case "/driverv1/finance/query/driver_app/wallet_transport_list":
                return Backend.ok(r.page(projectRows(me, r.str("userId")), "rows"));
            case "/driverv1/finance/query/driver_app/income_detail":
                return Backend.ok(r.page(incomeRows(me), "rows"));
            case "/driverv1/finance/query/driver_app/cash_record":
                return Backend.ok(r.page(cashRows(id), "rows"));
            case "/driverv1/paymentCenter/payment/forwardPre":
                return forward(id, r);
            case "/driverv1/paymentCenter/payment/app/queryForwardDetail":
                JsonObject w = withdrawal(id, r.str("id"));
                return w == null ? Backend.fail(24, "提现记录不存在") : Backend.ok(forwardDetail(w));
            case "/driverv1/paymentCenter/bankCard/binding":
                return bind(id, r.str("cardNum"));
            case "/driverv1/paymentCenter/bankCard/query":
                return Backend.ok(cards.get(id));
            case "/driverv1/paymentCenter/bankCard/verification":
                if (!cards.containsKey(id)) {
                    return Backend.fail(25, "您还没有绑定银行卡");
                }
                backend.accounts.codes.put(me.get("phone").getAsString(), String.format("%06d", random.nextInt(1000000)));
                return Backend.ok();
            case "/driverv1/paymentCenter/bankCard/untie":
                return untie(me, r.str("code"), backend);
            case "/driverv1/paymentCenter/payment/repayment":
                return repayDeposit(me, r);
            case "/driverv1/trunkCenter/payment/app/returnDeposit":
                return Backend.ok(new JsonPrimitive(hasTaskToRun(backend.tracks.of(id))));
            case "/driverv1/paymentCenter/payment/refund":
                return refund(me, backend.tracks.of(id));
            case "/driverv1/paymentCenter/getInsuranceTrackList":
                return Backend.ok(insurable(backend.tracks.of(id), r.str("insuranceTime")));
            default: // payCxb
                return payInsurance(id, backend.tracks.of(id), r);
        }
    }

    /** What the platform credits to a driver: freight ("基础运费", a customer project's) or another charge type. */
    JsonObject credit(JsonObject driver, String customerName, String chargeType, BigDecimal amount) {
        String id = driver.get("userId").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("trackId", String.valueOf(nextId++));
        row.addProperty("arrivalTime", System.currentTimeMillis());
        row.addProperty("chargeType", chargeType);
        row.addProperty("account", money(amount));
        row.addProperty("customerName", customerName);
        row.addProperty("customerId", customerId(customerName));
        row.addProperty("isAdjust", "正常");
        row.addProperty("deliveryLine", "");
        row.addProperty("driverAdjustReason", "");
        row.addProperty("insurancePrice", "0");
        row.addProperty("optAfterPrice", money(amount));
        row.addProperty("kind", FREIGHT.equals(chargeType) ? "transport" : "other");
        list(incomes, id).add(row);
        driver.addProperty("incomeTotal", driver.get("incomeTotal").getAsBigDecimal().add(amount));
        return row;
    }

    void creditBalance(JsonObject driver, BigDecimal amount) {
        String id = driver.get("userId").getAsString();
        balances.put(id, balance(id).add(amount));
    }

    /** Staff settle a withdrawal: with no failReason it passes audit and the bank and arrives; else it fails at audit and the money goes back. */
    void settle(String withdrawalId, String failReason) {
        for (Map.Entry<String, List<JsonObject>> e : withdrawals.entrySet()) {
            for (JsonObject w : e.getValue()) {
                if (w.get("id").getAsString().equals(withdrawalId)) {
                    long now = System.currentTimeMillis();
                    if (failReason == null) {
                        w.addProperty("autitFinishTime", now);
                        w.addProperty("processingTime", now);
                        w.addProperty("successTime", now);
                        w.addProperty("status", "success");
                    } else {
                        JsonObject fail = new JsonObject();
                        fail.addProperty("failLink", 0);
                        fail.addProperty("failReason", failReason);
                        fail.addProperty("failTime", now);
                        w.add("failInfo", fail);
                        w.addProperty("status", "fail");
                        giveBack(e.getKey(), w);
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no withdrawal " + withdrawalId);
    }

    /** The driver's money as the staff see it: the three withdrawable totals, card, withdrawals, payments and tasks. */
    JsonObject summary(JsonObject driver, List<JsonObject> tasks) {
        String id = driver.get("userId").getAsString();
        JsonObject s = new JsonObject();
        s.addProperty("transport", money(open(id, "transport")));
        s.addProperty("other", money(open(id, "other")));
        s.addProperty("balance", money(balance(id)));
        s.add("card", cards.get(id));
        JsonArray ws = new JsonArray();
        for (JsonObject w : list(withdrawals, id)) {
            ws.add(w);
        }
        s.add("withdrawals", ws);
        JsonArray ps = new JsonArray();
        for (JsonObject p : payments.values()) {
            if (p.get("userId").getAsString().equals(id)) {
                ps.add(p);
            }
        }
        s.add("payments", ps);
        JsonArray ts = new JsonArray();
        for (JsonObject t : tasks) {
            JsonObject task = new JsonObject();
            task.add("trackId", t.get("trackId"));
            task.addProperty("insured", insured.contains(t.get("trackId").getAsString()));
            ts.add(task);
        }
        s.add("tracks", ts);
        return s;
    }

    private JsonObject classify(String id) {
        JsonObject result = new JsonObject();
        result.addProperty("totalTransportPrice", money(open(id, "transport")));
        result.addProperty("totalOtherPrice", money(open(id, "other")));
        result.addProperty("totalAccountBalance", money(balance(id)));
        JsonObject answer = Backend.ok(result);
        // The app reads the fees beside result.
        answer.addProperty("transportCharge", CHARGE);
        answer.addProperty("otherCharge", CHARGE);
        answer.addProperty("balanceCharge", CHARGE);
        return answer;
    }

    /** Not yet drawn freight, one row per customer project. */
    private List<JsonObject> projects(String id) {
        Map<Long, JsonObject> byCustomer = new LinkedHashMap<>();
        for (JsonObject row : list(incomes, id)) {
            if (isOpen(row, "transport")) {
                long customerId = row.get("customerId").getAsLong();
                JsonObject p = byCustomer.get(customerId);
                if (p == null) {
                    p = new JsonObject();
                    p.addProperty("customerId", customerId);
                    p.addProperty("customerName", row.get("customerName").getAsString());
                    p.addProperty("transportPrice", "0.00");
                    byCustomer.put(customerId, p);
                }
                p.addProperty("transportPrice", money(p.get("transportPrice").getAsBigDecimal()
                        .add(row.get("account").getAsBigDecimal())));
            }
        }
        return new ArrayList<>(byCustomer.values());
    }

    /** Not yet drawn freight of one customer project (userId = its customerId), as the project detail reads it. */
    private List<JsonObject> projectRows(JsonObject me, String customerId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : list(incomes, me.get("userId").getAsString())) {
            if (isOpen(row, "transport") && row.get("customerId").getAsString().equals(customerId)) {
                JsonObject out = new JsonObject();
                out.add("feeType", row.get("chargeType"));
                out.add("trackId", row.get("trackId"));
                out.add("startTime", row.get("arrivalTime"));
                out.add("transportPrice", row.get("account"));
                out.add("company", row.get("customerName"));
                out.add("price_status", row.get("isAdjust"));
                out.add("deliveryLine", row.get("deliveryLine"));
                out.add("driverAdjustReason", row.get("driverAdjustReason"));
                out.addProperty("driverName", me.has("name") ? me.get("name").getAsString() : "");
                out.add("phone", me.get("phone"));
                out.add("driverInsuranceMoney", row.get("insurancePrice"));
                out.add("basePrice", row.get("optAfterPrice"));
                rows.add(0, out);
            }
        }
        return rows;
    }

    /** All income, newest first, as income_detail gives it. */
    private List<JsonObject> incomeRows(JsonObject me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : list(incomes, me.get("userId").getAsString())) {
            JsonObject out = row.deepCopy();
            out.remove("kind");
            out.remove("withdrawalId");
            out.remove("customerId");
            out.addProperty("driverName", me.has("name") ? me.get("name").getAsString() : "");
            out.add("phone", me.get("phone"));
            rows.add(0, out);
        }
        return rows;
    }

    private List<JsonObject> cashRows(String id) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : list(withdrawals, id)) {
            JsonObject out = new JsonObject();
            out.add("id", w.get("id"));
            out.addProperty("time", w.get("auditTime").getAsString());
            out.add("status", w.get("status"));
            out.add("price", w.get("cashMoney"));
            out.add("bank", w.get("bank"));
            out.add("bankName", w.get("bankName"));
            rows.add(0, out);
        }
        return rows;
    }

    /** A withdrawal request: draws what cashFlag names (projects, -1 the other income, -2 the balance) to the bound card. */
    private JsonObject forward(String id, Req r) {
        JsonObject card = cards.get(id);
        if (card == null) {
            return Backend.fail(21, "请先绑定银行卡");
        }
        List<JsonObject> drawn = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal fromBalance = BigDecimal.ZERO;
        JsonElement flags = r.params.get("cashFlag");
        for (JsonElement f : flags == null || !flags.isJsonArray() ? new JsonArray() : flags.getAsJsonArray()) {
            String customerId = f.getAsJsonObject().get("customerId").getAsString();
            if (customerId.equals("-2")) {
                fromBalance = balance(id);
                total = total.add(fromBalance);
            }
            for (JsonObject row : list(incomes, id)) {
                boolean named = customerId.equals("-1") ? isOpen(row, "other")
                        : isOpen(row, "transport") && row.get("customerId").getAsString().equals(customerId);
                if (named && !drawn.contains(row)) {
                    drawn.add(row);
                    total = total.add(row.get("account").getAsBigDecimal());
                }
            }
        }
        BigDecimal asked;
        try {
            asked = new BigDecimal(r.str("totalFee"));
        } catch (RuntimeException e) {
            return Backend.fail(22, "提现金额有误");
        }
        if (asked.compareTo(total) != 0) {
            return Backend.fail(22, "提现金额与可提现金额不符");
        }
        if (total.compareTo(CHARGE) <= 0) {
            return Backend.fail(23, "提现金额不足以支付手续费");
        }
        JsonObject w = new JsonObject();
        w.addProperty("id", String.valueOf(nextId++));
        w.addProperty("cashMoney", money(total));
        w.addProperty("cashCharge", money(CHARGE));
        w.addProperty("fromBalance", money(fromBalance));
        w.addProperty("auditTime", System.currentTimeMillis());
        w.addProperty("status", "auditing");
        w.add("bank", card.get("cardNum"));
        w.addProperty("bankName", card.get("bankName").getAsString().split("·")[0]);
        for (JsonObject row : drawn) {
            row.add("withdrawalId", w.get("id"));
        }
        balances.put(id, balance(id).subtract(fromBalance));
        list(withdrawals, id).add(w);
        return Backend.ok(w.get("id"));
    }

    private JsonObject forwardDetail(JsonObject w) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"cashMoney", "cashCharge", "auditTime", "autitFinishTime", "processingTime",
                "successTime", "failInfo"}) {
            if (w.has(key)) {
                d.add(key, w.get(key));
            }
        }
        return d;
    }

    private void giveBack(String id, JsonObject w) {
        for (JsonObject row : list(incomes, id)) {
            if (row.has("withdrawalId") && row.get("withdrawalId").equals(w.get("id"))) {
                row.remove("withdrawalId");
            }
        }
        balances.put(id, balance(id).add(w.get("fromBalance").getAsBigDecimal()));
    }

    private JsonObject bind(String id, String cardNum) {
        if (cardNum == null || !cardNum.matches("\\d{16,19}") || !luhn(cardNum)) {
            return Backend.fail(26, "银行卡号有误，请核对后重新输入");
        }
        String bankName = "银行卡·储蓄卡";
        for (String[] bank : BANKS) {
            if (cardNum.startsWith(bank[0])) {
                bankName = bank[1];
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardNum", cardNum);
        card.addProperty("bankName", bankName);
        cards.put(id, card);
        JsonObject answer = Backend.ok(card);
        answer.addProperty("message", "绑定成功");
        return answer;
    }

    private JsonObject untie(JsonObject me, String code, Backend backend) {
        String phone = me.get("phone").getAsString();
        if (code == null || !code.equals(backend.accounts.codes.get(phone))) {
            return Backend.fail(4, "验证码错误");
        }
        backend.accounts.codes.remove(phone);
        cards.remove(me.get("userId").getAsString());
        JsonObject answer = Backend.ok();
        answer.addProperty("message", "解绑成功");
        return answer;
    }

    private JsonObject repayDeposit(JsonObject me, Req r) {
        BigDecimal fee;
        try {
            fee = new BigDecimal(r.str("totalFee"));
        } catch (RuntimeException e) {
            return Backend.fail(32, "缴纳金额有误");
        }
        if (fee.signum() <= 0) {
            return Backend.fail(32, "缴纳金额有误");
        }
        return Backend.ok(payParams(order(me.get("userId").getAsString(), "押金", fee, r.str("repayWay"))));
    }

    /** A payment order, unpaid until the payment provider tells otherwise. */
    private JsonObject order(String id, String body, BigDecimal fee, String repayWay) {
        JsonObject p = new JsonObject();
        String orderId = String.valueOf(nextId++);
        p.addProperty("id", orderId);
        p.addProperty("userId", id);
        p.addProperty("body", body);
        p.addProperty("totalFee", money(fee));
        p.addProperty("repayWay", repayWay);
        p.addProperty("status", "unpaid");
        payments.put(orderId, p);
        return p;
    }

    /** What the app hands to the payment provider for the order: WeChat's fields, Alipay's order info or UnionPay's tn. */
    private static JsonElement payParams(JsonObject p) {
        return payParams(p.get("id").getAsString(), p.get("totalFee").getAsString(), p.get("body").getAsString(),
                p.get("repayWay").getAsString());
    }

    /** The same for any payment order (repayWay 0 WeChat, 1 Alipay, else UnionPay). */
    static JsonElement payParams(String orderId, String totalFee, String subject, String repayWay) {
        if ("0".equals(repayWay)) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wxfreightdriver");
            wx.addProperty("partnerid", "1900000109");
            wx.addProperty("prepayid", "wx" + orderId);
            wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            // The sign is built from the order id alone, whereas WeChat Pay computes an
            // app-payment sign over all the other request fields with the merchant's key, so the
            // WeChat SDK would not accept this one.
            wx.addProperty("sign", Accounts.sha256(orderId).substring(0, 32).toUpperCase(Locale.ROOT));
            return wx;
        }
        if ("1".equals(repayWay)) {
            // The order string carries no sign or sign_type field and is not URL-encoded; an
            // Alipay app-payment order string has both and would be refused without them.
            return new JsonPrimitive("app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + orderId
                    + "\",\"total_amount\":\"" + totalFee + "\",\"subject\":\"" + subject + "\"}&method=alipay.trade.app.pay");
        }
        // The tn is made here from the order id. With UnionPay, the tn is a transaction number
        // that UnionPay's own server issues for each order.
        return new JsonPrimitive("tn" + orderId);
    }

    /** Tasks dispatch gave the driver that run today or later are not done yet. */
    private static boolean hasTaskToRun(List<JsonObject> tasks) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        for (JsonObject t : tasks) {
            if (t.get("deliveryTime").getAsString().compareTo(today) >= 0) {
                return true;
            }
        }
        return false;
    }

    private JsonObject refund(JsonObject me, List<JsonObject> tasks) {
        BigDecimal held = me.get("deposit").getAsBigDecimal();
        if (held.signum() <= 0) {
            return Backend.fail(31, "您还没有缴纳押金");
        }
        if (hasTaskToRun(tasks)) {
            return Backend.fail(33, "您当前还有新任务未完成");
        }
        if (!cards.containsKey(me.get("userId").getAsString())) {
            return Backend.fail(21, "请先绑定银行卡");
        }
        me.addProperty("deposit", 0);
        me.addProperty("depositStatus", "depositUnsubmit");
        JsonObject result = new JsonObject();
        result.addProperty("status", 1); // the bank transfer is under way
        result.addProperty("transactionMoney", money(held));
        JsonObject answer = Backend.ok(result);
        answer.addProperty("message", "退押金申请已提交");
        return answer;
    }

    private JsonArray insurable(List<JsonObject> tasks, String day) {
        JsonArray result = new JsonArray();
        for (JsonObject t : tasks) {
            if (t.get("deliveryTime").getAsString().equals(day) && !insured.contains(t.get("trackId").getAsString())) {
                JsonObject out = new JsonObject();
                out.add("trackId", t.get("trackId"));
                out.add("traceName", t.get("traceName"));
                out.add("trackInsurancePrice", t.get("trackInsurancePrice"));
                result.add(out);
            }
        }
        return result;
    }

    /** Insurance for the tasks named: from the balance (repayWay 3) it is paid at once, else an unpaid order. */
    private JsonObject payInsurance(String id, List<JsonObject> tasks, Req r) {
        JsonElement ids = r.params.get("trackIds");
        List<JsonObject> chosen = new ArrayList<>();
        BigDecimal price = BigDecimal.ZERO;
        for (JsonElement trackId : ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject t = null;
            for (JsonObject candidate : tasks) {
                if (candidate.get("trackId").getAsString().equals(trackId.getAsString())) {
                    t = candidate;
                }
            }
            if (t == null || insured.contains(t.get("trackId").getAsString()) || chosen.contains(t)) {
                return Backend.fail(41, "任务单不存在或已投保");
            }
            chosen.add(t);
            price = price.add(t.get("trackInsurancePrice").getAsBigDecimal());
        }
        if (chosen.isEmpty()) {
            return Backend.fail(41, "请选择投保的任务单");
        }
        if (!"3".equals(r.str("repayWay"))) {
            return Backend.ok(payParams(order(id, r.str("insuranceName"), price, r.str("repayWay"))));
        }
        if (balance(id).compareTo(price) < 0) {
            return Backend.fail(42, "账户余额不足");
        }
        balances.put(id, balance(id).subtract(price));
        for (JsonObject t : chosen) {
            insured.add(t.get("trackId").getAsString());
        }
        order(id, r.str("insuranceName"), price, "3").addProperty("status", "paid");
        return Backend.ok();
    }


    private JsonObject withdrawal(String id, String withdrawalId) {
        for (JsonObject w : list(withdrawals, id)) {
            if (w.get("id").getAsString().equals(withdrawalId)) {
                return w;
            }
        }
        return null;
    }

    private BigDecimal open(String id, String kind) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : list(incomes, id)) {
            if (isOpen(row, kind)) {
                sum = sum.add(row.get("account").getAsBigDecimal());
            }
        }
        return sum;
    }

    private static boolean isOpen(JsonObject row, String kind) {
        return row.get("kind").getAsString().equals(kind) && !row.has("withdrawalId");
    }

    private BigDecimal balance(String id) {
        BigDecimal b = balances.get(id);
        return b == null ? BigDecimal.ZERO : b;
    }

    private long customerId(String customerName) {
        Long id = customers.get(customerName);
        if (id == null) {
            id = 7001L + customers.size();
            customers.put(customerName, id);
        }
        return id;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String id) {
        List<T> list = map.get(id);
        if (list == null) {
            list = new ArrayList<>();
            map.put(id, list);
        }
        return list;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
