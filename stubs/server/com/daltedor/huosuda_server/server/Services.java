// Part of the backend stand-in: the service centre: pushed messages, feedback, invitations, points and vehicle stickers.
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Services {
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList(
            "/driverv1/messagerCenter/message/getPersonalPushedMessage",
            "/driverv1/messagerCenter/message/getMessageDetail",
            "/driverv1/serviceCenter/customer_service/feedback",
            "/driverv1/serviceCenter/customer_service/feedback_list", "/driverv1/driverPromotion/analysis",
            "/driverv1/driverPromotion/records", "/driverv1/driverManage/driver/query_score_record",
            "/driverv1/driverManage/vehicle_tags/query_upload_status",
            "/driverv1/driverManage/vehicle_tags/upload_vehicle_tags",
            "/driverv1/driverManage/vehicle_tags/tags_list"));
    private static final String[] SIDES = {"leftTags", "rightTags", "behindTags"};
    /** What the platform pays the inviter for each invited driver who passes certification. */
    private static final BigDecimal INVITE_REWARD = new BigDecimal(50);
    /** An invited driver not certified within this time counts as timed out. */
    private static final long CERTIFY_DAYS_MS = 30L * 24 * 3600 * 1000;

    /** Each list is kept by the driver's userId, newest last. */
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, List<JsonObject>> feedback = new HashMap<>();
    private final Map<String, List<JsonObject>> invitees = new HashMap<>();
    private final Map<String, List<JsonObject>> scores = new HashMap<>();
    private final Map<String, List<JsonObject>> stickers = new HashMap<>();
    private long nextId = 70001;

    /** The answer to a service endpoint, or null when the path is not one of them. */
    JsonObject answer(Req r, Backend backend) {
        if (r.path.equals("/driverv1/driverManage/driver/update_score")) {
            // The app sends the driver's userId and no token.
            JsonObject driver = backend.accounts.byUserId(r.str("userId"));
            if (driver == null) {
                return Backend.fail(8, "司机不存在");
            }
            addScore(driver, r.str("type"), r.number("score", 0));
            return Backend.ok();
        }
        if (!NEED_LOGIN.contains(r.path)) {
            return null;
        }
        JsonObject me = backend.accounts.byToken.get(r.str("token"));
        if (me == null) {
            return Backend.loggedOut();
        }
        String id = me.get("userId").getAsString();
        switch (r.path) {
            case "/driverv1/messagerCenter/message/getPersonalPushedMessage":
                return Backend.ok(pagerPage(list(messages, id), r));
            case "/driverv1/messagerCenter/message/getMessageDetail":
                for (JsonObject m : list(messages, id)) {
                    if (m.get("id").getAsString().equals(r.str("messageId"))) {
                        return Backend.ok(m);
                    }
                }
                return Backend.fail(9, "消息不存在");
            case "/driverv1/serviceCenter/customer_service/feedback":
                return feedback(id, r, backend);
            case "/driverv1/serviceCenter/customer_service/feedback_list":
                return Backend.ok(page(list(feedback, id), r, "rows"));
            case "/driverv1/driverPromotion/analysis":
                return analysis(id);
            case "/driverv1/driverPromotion/records":
                return records(id, r);
            case "/driverv1/driverManage/driver/query_score_record":
                return Backend.ok(page(list(scores, id), r, "list"));
            case "/driverv1/driverManage/vehicle_tags/query_upload_status":
                List<JsonObject> mine = list(stickers, id);
                return Backend.ok(mine.isEmpty() ? null : mine.get(mine.size() - 1));
            case "/driverv1/driverManage/vehicle_tags/upload_vehicle_tags":
                return uploadStickers(id, r, backend);
            default: // tags_list
                return Backend.ok(page(list(stickers, id), r, "rows"));
        }
    }

    /** A message the platform pushes to the driver; content is the JSON the app reads out of pushContent. */
    JsonObject push(JsonObject driver, String type, String title, JsonObject content) {
        JsonObject m = message(type, title, content);
        m.addProperty("id", String.valueOf(nextId++));
        list(messages, driver.get("userId").getAsString()).add(m);
        return m;
    }

    /** A message as the platform pushes it to the device and the message centre lists it. */
    static JsonObject message(String type, String title, JsonObject content) {
        JsonObject m = new JsonObject();
        m.addProperty("pushMessageType", type);
        m.addProperty("pushTitle", title);
        m.addProperty("pushTime", System.currentTimeMillis());
        m.addProperty("pushContent", content.toString());
        return m;
    }

    /** Adds points (negative to take them off) to the driver's integral, with its line in the record. */
    void addScore(JsonObject driver, String type, int score) {
        driver.addProperty("integral", driver.get("integral").getAsInt() + score);
        JsonObject line = new JsonObject();
        line.addProperty("userId", driver.get("userId").getAsString());
        line.addProperty("time", System.currentTimeMillis());
        line.addProperty("type", type);
        line.addProperty("score", score);
        list(scores, driver.get("userId").getAsString()).add(line);
    }

    /** Records that the invitee registered through the inviter's share link. */
    void invited(JsonObject inviter, JsonObject invitee) {
        invitee.addProperty("registerTime", System.currentTimeMillis());
        list(invitees, inviter.get("userId").getAsString()).add(invitee);
    }

    /** The staff's review of the driver's sticker upload that awaits it; null when none does. */
    JsonObject review(JsonObject driver, boolean accept, String opinion) {
        List<JsonObject> mine = list(stickers, driver.get("userId").getAsString());
        JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        if (last == null || !"approving".equals(last.get("auditStatus").getAsString())) {
            return null;
        }
        last.addProperty("auditStatus", accept ? "accepted" : "rejected");
        last.addProperty("opinion", accept ? "" : opinion);
        return last;
    }

    private JsonObject feedback(String id, Req r, Backend backend) {
        String content = r.str("content");
        if (content == null || content.trim().length() < 5 || content.length() > 200) {
            return Backend.fail(10, "建议请输入5-200个字符");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(nextId++));
        f.addProperty("content", content);
        f.addProperty("type", r.str("type"));
        f.addProperty("feedbackSource", r.str("feedbackSource"));
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            images.add(backend.keep("feedback-" + file.getKey() + ".jpg", file.getValue()));
        }
        if (images.size() > 0) {
            f.add("feedbackImg", images);
        }
        f.addProperty("feedbackTime", System.currentTimeMillis());
        f.addProperty("platformReply", "");
        f.addProperty("replyTime", "");
        list(feedback, id).add(f);
        return Backend.ok();
    }

    private JsonObject analysis(String id) {
        int certified = 0;
        for (JsonObject invitee : list(invitees, id)) {
            certified += "certify_success".equals(inviteeStatus(invitee)) ? 1 : 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("inviteeCount", certified);
        result.addProperty("awardedMoney", INVITE_REWARD.multiply(new BigDecimal(certified)));
        return Backend.ok(result);
    }

    /** The invitees of one status, as the app spells it ("un_certifiy", "certify_success", "certify_timeout"). */
    private JsonObject records(String id, Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject invitee : list(invitees, id)) {
            String status = inviteeStatus(invitee);
            if (r.str("inviteeStatus") == null || status.equals(r.str("inviteeStatus"))) {
                JsonObject row = new JsonObject();
                row.add("inviteeName", invitee.get("name"));
                row.add("inviteePhone", invitee.get("phone"));
                row.add("inviteeRegiestTime", invitee.get("registerTime"));
                row.addProperty("inviteeStatus", status);
                row.addProperty("vehicleType", vehicleName(invitee.get("vehicleType")));
                rows.add(row);
            }
        }
        return Backend.ok(pagerPage(rows, r));
    }

    private static String inviteeStatus(JsonObject invitee) {
        if ("2".equals(invitee.get("certifyStatus").getAsString())) {
            return "certify_success";
        }
        long registered = invitee.get("registerTime").getAsLong();
        return System.currentTimeMillis() - registered > CERTIFY_DAYS_MS ? "certify_timeout" : "un_certifiy";
    }

    private static String vehicleName(JsonElement type) {
        if (type == null || type.isJsonNull()) {
            return "";
        }
        try {
            JsonObject t = JsonParser.parseString(type.getAsString()).getAsJsonObject();
            return t.get("name").getAsString() + " " + t.get("length").getAsString();
        } catch (RuntimeException e) {
            return type.getAsString();
        }
    }

    /** Takes the three sides; after a rejection the sides not sent again keep their earlier photo. */
    private JsonObject uploadStickers(String id, Req r, Backend backend) {
        List<JsonObject> mine = list(stickers, id);
        JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        String lastStatus = last == null ? "" : last.get("auditStatus").getAsString();
        if (lastStatus.equals("approving") || lastStatus.equals("accepted")) {
            return Backend.fail(11, lastStatus.equals("approving") ? "车贴照片审核中" : "车贴已审核通过");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("id", String.valueOf(nextId++));
        for (String side : SIDES) {
            byte[] photo = r.files.get(side);
            if (photo != null && photo.length > 0) {
                upload.addProperty(side, backend.keep("tags-" + side + ".jpg", photo));
            } else if (lastStatus.equals("rejected")) {
                upload.add(side, last.get(side));
            } else {
                return Backend.fail(12, "请上传车辆三面的车贴照片");
            }
        }
        upload.addProperty("auditStatus", "approving");
        upload.addProperty("opinion", "");
        upload.addProperty("uploadTime", System.currentTimeMillis());
        mine.add(upload);
        return Backend.ok();
    }

    /** One page, newest first, as {total, <key>: [...]}; the page is pageNum (or pageNo), of pageSize rows. */
    private static JsonObject page(List<JsonObject> all, Req r, String key) {
        List<JsonObject> newest = new ArrayList<>(all);
        Collections.reverse(newest);
        return r.page(newest, key);
    }

    /** One page, newest first, as {pager: {pageNo, pageSize, totalCount}, list: [...]}. */
    private static JsonObject pagerPage(List<JsonObject> all, Req r) {
        JsonObject pager = new JsonObject();
        pager.addProperty("pageNo", r.number("pageNo", 1));
        pager.addProperty("pageSize", r.number("pageSize", 20));
        pager.addProperty("totalCount", all.size());
        JsonObject result = page(all, r, "list");
        result.add("pager", pager);
        return result;
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> lists, String userId) {
        return lists.computeIfAbsent(userId, k -> new ArrayList<>());
    }
}
