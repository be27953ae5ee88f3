// Part of the backend stand-in: drivers' insurance policies and accident claims, and the endpoints that use them.
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class Insurance {
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "/driverv1/insurance/driverInsuranceList", "/driverv1/insurance/chooseOneInsurance",
            "/driverv1/insurance/accident/driver/list", "/driverv1/insurance/accident/detail",
            "/driverv1/insurance/driver/create", "/driverv1/insurance/chooiceInsuranceInformation"));
    /** The search SelectOrderTaskActivity makes for the insured orders of a day, when a claim asks for its order. */
    private static final String SEARCH = "/cschedulev1/trunkCenter/search/searchItem";
    /** The claim's text fields that the driver fills in and may correct on a resubmit. */
    private static final String[] DRIVER_FIELDS = {"driverName", "idNum", "driverPhone"};

    /** Newest first; each policy keeps the userId of its driver under "driverId". */
    final List<JsonObject> policies = new ArrayList<>();
    /** Newest first; each claim keeps its driver's userId under "driverId" and its policy's id under "policyId". */
    final List<JsonObject> claims = new ArrayList<>();
    private long nextId = 50001;

    /** The answer to an insurance endpoint, or null when the path is not one of them. */
    JsonObject answer(Req r, Backend backend) {
        boolean orders = r.path.equals(SEARCH) && "tcdriverinsuranceorders".equals(r.str("searchItem"))
                && "insurance".equals(r.str("conditionStr1"));
        if (!PATHS.contains(r.path) && !orders) {
            return null;
        }
        JsonObject me = backend.accounts.byToken.get(r.str("token"));
        if (me == null) {
            return Backend.loggedOut();
        }
        String driverId = me.get("userId").getAsString();
        if (orders) {
            return Backend.ok(r.page(insuredOn(driverId, r.str("id2"), null, null), "rows"));
        }
        switch (r.path) {
            case "/driverv1/insurance/chooiceInsuranceInformation":
                // The policies of the day asked (narrowed by line and order); a request naming no day finds none.
                List<JsonObject> found = insuredOn(driverId, r.str("date"), r.str("lineName"), r.str("trackId"));
                if (found.isEmpty()) {
                    return Backend.fail(-1, "无投保信息");
                }
                JsonArray rows = new JsonArray();
                for (JsonObject p : found) {
                    rows.add(p);
                }
                return Backend.ok(rows);
            case "/driverv1/insurance/driverInsuranceList":
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject p : policies) {
                    if (p.get("driverId").getAsString().equals(driverId) && inCondition(p, r.str("condition"))) {
                        mine.add(p);
                    }
                }
                return Backend.ok(r.page(mine, "rows"));
            case "/driverv1/insurance/chooseOneInsurance":
                JsonObject policy = find(policies, r.str("id"), driverId);
                return policy == null ? Backend.fail(21, "保单不存在") : Backend.ok(policy);
            case "/driverv1/insurance/accident/driver/list":
                List<JsonObject> myClaims = new ArrayList<>();
                for (JsonObject c : claims) {
                    if (c.get("driverId").getAsString().equals(driverId)) {
                        myClaims.add(c);
                    }
                }
                return Backend.ok(r.page(myClaims, "list"));
            case "/driverv1/insurance/accident/detail":
                JsonObject claim = find(claims, r.str("id"), driverId);
                return claim == null ? Backend.fail(22, "理赔记录不存在") : Backend.ok(claim);
            default: // driver/create: a new claim, or with accidentId the resubmit of a rejected one
                return file(me, r, backend);
        }
    }

    /** A policy the platform issues to the driver for a transport task; it waits until the car is released. */
    JsonObject issue(JsonObject driver, String insuranceName, String trackId, String lineName, String price,
                     long releaseCarTime) {
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextId++));
        p.addProperty("driverId", driver.get("userId").getAsString());
        p.addProperty("insuranceName", insuranceName);
        p.addProperty("driverName", driver.has("name") ? driver.get("name").getAsString() : "");
        p.addProperty("driverPhone", driver.get("phone").getAsString());
        p.addProperty("createTime", System.currentTimeMillis());
        p.addProperty("releaseCarTime", releaseCarTime);
        p.addProperty("deliveryTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(releaseCarTime));
        p.addProperty("trackId", trackId);
        p.addProperty("lineName", lineName);
        p.addProperty("type", "项目");
        p.addProperty("startLocation", lineName);
        p.addProperty("insurancePrice", price);
        p.addProperty("status", releaseCarTime > System.currentTimeMillis() ? "waiting" : "running");
        policies.add(0, p);
        return p;
    }

    /** A claim on the policy, as filed on the driver's behalf or by the driver: it starts under inquiry. */
    JsonObject claim(JsonObject policy, JsonObject driver) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(nextId++));
        c.add("driverId", policy.get("driverId"));
        c.add("policyId", policy.get("id"));
        c.add("driverInsurance", policy.get("insuranceName"));
        c.add("driverName", policy.get("driverName"));
        c.addProperty("idNum", driver.has("idcardNum") ? driver.get("idcardNum").getAsString() : "");
        c.add("driverPhone", policy.get("driverPhone"));
        c.add("trackId", policy.get("trackId"));
        c.add("insuranceLine", policy.get("lineName"));
        c.add("insuranceValid", policy.get("releaseCarTime"));
        c.addProperty("insuranceDate", dayOf(policy.get("releaseCarTime").getAsLong()));
        c.addProperty("driverInsuranceMoney", "0.00");
        inquire(c);
        claims.add(0, c);
        return c;
    }

    /** An accident the driver reported to the platform's staff on one of his policies, registered as his claim. */
    JsonObject report(String policyId, Accounts accounts) {
        JsonObject policy = find(policies, policyId, null);
        JsonObject driver = accounts.byUserId(policy.get("driverId").getAsString());
        return driver == null ? null : claim(policy, driver);
    }

    /** What the platform's staff decide: approving (after inquiry), accepted (paid out) or rejected (with the reason). */
    JsonObject settle(String claimId, String auditStatus, String auditOption, String money) {
        JsonObject c = find(claims, claimId, null);
        long now = System.currentTimeMillis();
        if (!c.has("auditTime")) {
            c.addProperty("auditTime", now);
        }
        if (!"approving".equals(auditStatus)) {
            c.addProperty("chiefAuditTime", now);
        }
        c.addProperty("auditStatus", auditStatus);
        c.addProperty("auditOption", auditOption);
        c.addProperty("driverInsuranceMoney", money);
        return c;
    }

    private JsonObject file(JsonObject me, Req r, Backend backend) {
        String driverId = me.get("userId").getAsString();
        JsonObject c;
        String accidentId = r.str("accidentId");
        if (accidentId != null && !"-1".equals(accidentId)) {
            c = find(claims, accidentId, driverId);
            if (c == null) {
                return Backend.fail(22, "理赔记录不存在");
            }
            if (!"rejected".equals(c.get("auditStatus").getAsString())) {
                return Backend.fail(23, "理赔正在处理中，不能修改");
            }
            inquire(c);
        } else {
            JsonObject policy = null;
            for (JsonObject p : policies) {
                if (p.get("driverId").getAsString().equals(driverId) && p.get("trackId").getAsString().equals(r.str("trackId"))) {
                    policy = p;
                }
            }
            if (policy == null) {
                return Backend.fail(24, "该订单没有投保");
            }
            c = claim(policy, me);
        }
        for (String key : DRIVER_FIELDS) {
            if (r.str(key) != null) {
                c.addProperty(key, r.str(key));
            }
        }
        for (Map.Entry<String, byte[]> photo : r.files.entrySet()) {
            c.addProperty(Accounts.field(photo.getKey()), backend.keep(photo.getKey() + ".jpg", photo.getValue()));
        }
        return Backend.ok(c.get("id").getAsJsonPrimitive());
    }

    /** (Re)opens the claim: filed now, under inquiry, with no audit yet. */
    private static void inquire(JsonObject c) {
        long now = System.currentTimeMillis();
        c.addProperty("createTime", now);
        c.addProperty("driverCreateTime", now);
        c.addProperty("auditStatus", "inquiring");
        c.remove("auditTime");
        c.remove("chiefAuditTime");
        c.remove("auditOption");
    }

    /** The driver's policies whose car was released on the day (its midnight in millis), of the line and order when given. */
    private List<JsonObject> insuredOn(String driverId, String day, String lineName, String trackId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : policies) {
            if (p.get("driverId").getAsString().equals(driverId) && day != null
                    && String.valueOf(dayOf(p.get("releaseCarTime").getAsLong())).equals(day)
                    && (lineName == null || p.get("lineName").getAsString().equals(lineName))
                    && (trackId == null || p.get("trackId").getAsString().equals(trackId))) {
                found.add(p);
            }
        }
        return found;
    }

    /** Midnight, in millis, of the day of the given time. */
    private static long dayOf(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** effective: in force now; hasEffective: its task is done; unEffective: not yet in force, or canceled. */
    private static boolean inCondition(JsonObject p, String condition) {
        String status = p.get("status").getAsString();
        if ("hasEffective".equals(condition)) {
            return status.equals("finished");
        }
        if ("unEffective".equals(condition)) {
            return status.equals("waiting") || status.equals("canceled");
        }
        return status.equals("running");
    }

    private static JsonObject find(List<JsonObject> items, String id, String driverId) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)
                    && (driverId == null || item.get("driverId").getAsString().equals(driverId))) {
                return item;
            }
        }
        return null;
    }
}
