// Part of the backend stand-in: transport tasks (tracks) that scheduling gives to drivers, their states, deliveries
// and trace upload (HTTP and the road-trace socket), and the team leader's drivers.
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Tracks {
    /** Each track as the detail endpoint gives it (transportTemp), by trackId. */
    final Map<String, JsonObject> byId = new LinkedHashMap<>();
    /** The userId of the driver each track is given to. */
    final Map<String, String> driverOf = new HashMap<>();
    /** What each track's driver reported: arrivalDepot / leavedDepot / finishedTransport records, by state. */
    final Map<String, Map<String, JsonObject>> states = new HashMap<>();
    /** The delivery points each track's driver signed (leaveStatus), in order. */
    final Map<String, JsonArray> deliveries = new HashMap<>();
    /** The delivery point the driver has arrived at and not yet signed, by track. */
    final Map<String, JsonObject> arrivals = new HashMap<>();
    /** Location records received on the socket, by track and sequence (a resent record is kept once). */
    final Map<String, Map<Long, JsonObject>> locations = new HashMap<>();
    /** Delivery records received on the socket, by track and sequence. */
    final Map<String, Map<Long, JsonObject>> properDeliveries = new HashMap<>();
    /** A team leader's drivers by the leader's userId. */
    final Map<String, List<String>> teams = new HashMap<>();
    private long nextId = 880001;

    /** Gives the driver a waiting business task on the date with the points (lat, lng; the first is the depot). */
    JsonObject assign(JsonObject driver, String traceName, String date, double[][] points) {
        String trackId = String.valueOf(nextId++);
        JsonObject t = new JsonObject();
        t.addProperty("trackId", trackId);
        t.addProperty("id", String.valueOf(nextId++));
        t.addProperty("status", "waiting");
        t.addProperty("scheduleType", "business");
        t.addProperty("publishStatus", "immediate");
        t.addProperty("traceName", traceName);
        t.addProperty("deliveryTime", date);
        t.addProperty("arrDepotTime", "08:00");
        t.addProperty("lastArrTime", "18:00");
        t.addProperty("price", "300");
        t.addProperty("insuranceFullPrice", "0");
        t.addProperty("trackInsurancePrice", "0.00");
        t.addProperty("goodsName", "日用品");
        t.addProperty("goodsType", "[\"日用品\"]");
        t.addProperty("vehicleAddiReq", "{\"isDemolition\":0,\"isTrolley\":0}");
        t.add("vehicleTypeReq", JsonParser.parseString("[{\"name\":\"厢车\",\"length\":\"4.2\",\"isCold\":\"\","
                + "\"isElectric\":\"\",\"isTailBoard\":\"\",\"isCertificate\":\"\",\"vehicleClass\":\"货车\",\"tonnage\":\"\"}]"));
        t.addProperty("isBackDepot", "0");
        t.addProperty("handlingReq", "");
        JsonObject receipt = new JsonObject();
        receipt.addProperty("receiptWay", "");
        t.add("receipt", receipt);
        t.addProperty("createTime", System.currentTimeMillis());
        JsonArray location = new JsonArray();
        for (int i = 0; i < points.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("type", i == 0 ? 0 : 1);
            p.addProperty("latitude", points[i][0]);
            p.addProperty("longitude", points[i][1]);
            p.addProperty("address", i == 0 ? traceName + "仓库" : traceName + "配送点" + i);
            p.addProperty(i == 0 ? "depotCompany" : "company", i == 0 ? "城南仓储" : "客户" + i);
            p.addProperty("consignee", i == 0 ? "仓管" : "收货人" + i);
            p.addProperty("phone", "1392000" + String.format("%04d", (nextId + i) % 10000));
            location.add(p);
        }
        t.add("location", location);
        byId.put(trackId, t);
        driverOf.put(trackId, driver.get("userId").getAsString());
        return t;
    }

    /** The answer to a track endpoint, or null when the path is not one of them. */
    JsonObject answer(Req r, Backend backend) {
        switch (r.path) {
            case "/driverv1/trunkCenter/transport/track/get":
            case "/driverv1/trunkCenter/transport/track/detail/get":
            case "/driverv1/roadTrace/state/arrive":
            case "/driverv1/roadTrace/state/delievered":
            case "/driverv1/roadTrace/state/pointRecord":
            case "/driverv1/roadTrace/state/allStatus":
            case "/driverv1/driverManage/driver/get_driver_by_team":
            case "/driverv1/trunkCenter/transport/track/team/driver/list":
            case "/driverv1/trunkCenter/transport/track/driver/task/check":
            case "/driverv1/trunkCenter/transport/track/driver/replace":
                break;
            default:
                return null;
        }
        JsonObject me = backend.accounts.byToken.get(r.str("token"));
        if (me == null) {
            return Backend.loggedOut();
        }
        String myId = me.get("userId").getAsString();
        if (r.path.endsWith("/track/get")) {
            return list(r, "1".equals(r.str("type")) ? team(myId) : single(myId));
        }
        if (r.path.endsWith("/get_driver_by_team") || r.path.endsWith("/team/driver/list")) {
            return drivers(r, backend, myId);
        }
        String trackId = r.str("trackId");
        JsonObject t = byId.get(trackId);
        if (t == null || !team(myId).contains(driverOf.get(trackId))) {
            return Backend.fail(20, "任务单不存在");
        }
        switch (r.path) {
            case "/driverv1/trunkCenter/transport/track/detail/get":
                JsonObject detail = new JsonObject();
                detail.add("transportTemp", t);
                return Backend.ok(detail);
            case "/driverv1/roadTrace/state/arrive":
                return Backend.ok(arrivals.get(trackId));
            case "/driverv1/roadTrace/state/delievered":
                return deliver(r, backend, trackId);
            case "/driverv1/roadTrace/state/pointRecord":
                return Backend.ok(deliveries.getOrDefault(trackId, new JsonArray()));
            case "/driverv1/roadTrace/state/allStatus":
                JsonObject all = new JsonObject();
                for (Map.Entry<String, JsonObject> s : states.getOrDefault(trackId, new HashMap<>()).entrySet()) {
                    all.add(s.getKey(), s.getValue());
                }
                all.add("leaveStatus", deliveries.getOrDefault(trackId, new JsonArray()));
                return Backend.ok(all);
            default:
                return designate(r, myId, trackId, t);
        }
    }

    /** One message of the road-trace socket: a state, a location record or a delivery record; acked when kept. */
    JsonObject trace(JsonObject message, Backend backend) {
        String type = message.get("type").getAsString();
        JsonObject me = backend.accounts.byToken.get(message.has("token") ? message.get("token").getAsString() : null);
        if (me == null) {
            return Backend.loggedOut();
        }
        JsonObject body = message.getAsJsonObject("body");
        String trackId = body.get("trackId").getAsString();
        JsonObject t = byId.get(trackId);
        if (t == null || !me.get("userId").getAsString().equals(driverOf.get(trackId))) {
            return Backend.fail(20, "任务单不存在");
        }
        JsonObject ack = new JsonObject();
        if ("roadtrace_state".equals(type)) {
            String state = body.get("state").getAsString();
            if ("canceled".equals(t.get("status").getAsString())) {
                state = "canceled";
            } else {
                JsonObject record = new JsonObject();
                record.add("address", body.get("address"));
                record.addProperty("createTime", body.get("timestamp").getAsLong());
                record.add("location", body.get("location"));
                states.computeIfAbsent(trackId, k -> new LinkedHashMap<>()).put(state, record);
                t.addProperty("lastReportStatus", state);
                t.addProperty("status", "finishedTransport".equals(state) ? "finished" : "running");
            }
            ack.addProperty("state", state);
        } else if ("roadtrace_transport".equals(type)) {
            long sequence = body.get("sequence").getAsLong();
            locations.computeIfAbsent(trackId, k -> new TreeMap<>()).put(sequence, body);
            ack.addProperty("location", sequence);
        } else if ("roadtrace_properDelivery".equals(type)) {
            long sequence = body.get("sequence").getAsLong();
            properDeliveries.computeIfAbsent(trackId, k -> new TreeMap<>()).put(sequence, body);
            ack.addProperty("properDelivery", sequence);
        } else {
            return null;
        }
        return Backend.ok(ack);
    }

    private JsonObject deliver(Req r, Backend backend, String trackId) {
        long now = System.currentTimeMillis();
        String status = r.str("status");
        JsonObject point = new JsonObject();
        for (String key : new String[]{"address", "consignee", "phone", "longitude", "latitude"}) {
            point.add(key, r.params.get(key));
        }
        if ("arriveDeliveryPoint".equals(status)) {
            point.addProperty("createTime", now);
            arrivals.put(trackId, point);
            return Backend.ok(now);
        }
        JsonObject arrival = arrivals.remove(trackId);
        if (arrival == null) {
            return Backend.fail(21, "请先到达打点地");
        }
        point.addProperty("status", status);
        point.addProperty("situation", r.str("situation") == null ? "" : r.str("situation"));
        point.add("arriveTime", arrival.get("createTime"));
        point.addProperty("createTime", now);
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            images.add(backend.keep(file.getKey() + ".jpg", file.getValue()));
        }
        point.add("deliveryImg", images);
        deliveries.computeIfAbsent(trackId, k -> new JsonArray()).add(point);
        return Backend.ok(now);
    }

    /** The driver and, for a leader, the team's drivers. */
    private List<String> team(String userId) {
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        ids.addAll(teams.getOrDefault(userId, new ArrayList<>()));
        return ids;
    }

    /** The tracks given to the driver, in the order given. */
    List<JsonObject> of(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : byId.values()) {
            if (userId.equals(driverOf.get(t.get("trackId").getAsString()))) {
                mine.add(t);
            }
        }
        return mine;
    }

    private static List<String> single(String userId) {
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        return ids;
    }

    /** The tracks of the drivers, filtered by status, date and number/name, newest first, one page. */
    private JsonObject list(Req r, List<String> drivers) {
        String status = r.str("status");
        String from = r.str("deliveryStartTime");
        String to = r.str("deliveryEndTime");
        String query = r.str("trackIdOrTraceName");
        JsonArray rows = new JsonArray();
        List<JsonObject> all = new ArrayList<>(byId.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i);
            String date = t.get("deliveryTime").getAsString();
            if (drivers.contains(driverOf.get(t.get("trackId").getAsString()))
                    && (status == null || status.isEmpty() || status.equals(t.get("status").getAsString()))
                    && (from == null || from.isEmpty() || date.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || date.compareTo(to) <= 0)
                    && (query == null || t.get("trackId").getAsString().contains(query)
                    || t.get("traceName").getAsString().contains(query))) {
                rows.add(row(t));
            }
        }
        return Backend.ok(r.page(rows.asList(), "rows"));
    }

    /** A track as the order lists read it (bean.Order). */
    private JsonObject row(JsonObject t) {
        JsonArray location = t.getAsJsonArray("location");
        JsonObject depot = location.get(0).getAsJsonObject();
        JsonObject row = new JsonObject();
        for (String key : new String[]{"trackId", "status", "scheduleType", "publishStatus", "traceName",
                "deliveryTime", "arrDepotTime", "createTime"}) {
            row.add(key, t.get(key));
        }
        row.add("transnum", t.get("id"));
        row.add("orderPrice", t.get("price"));
        row.addProperty("firstLocation", depot.toString());
        row.addProperty("lastLocation", location.get(location.size() - 1).toString());
        row.add("depotContactName", depot.get("consignee"));
        row.add("depotContactPhone", depot.get("phone"));
        return row;
    }

    /** The leader's drivers: get_driver_by_team (list) or team/driver/list (rows, searchable by name or phone). */
    private JsonObject drivers(Req r, Backend backend, String myId) {
        String query = r.str("driverNameOrDriverPhone");
        JsonArray rows = new JsonArray();
        for (JsonObject a : backend.accounts.byPhone.values()) {
            String name = a.has("name") ? a.get("name").getAsString() : "";
            if (!teams.getOrDefault(myId, new ArrayList<>()).contains(a.get("userId").getAsString())
                    || query != null && !name.contains(query) && !a.get("phone").getAsString().contains(query)) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("userId", a.get("userId").getAsString());
            d.addProperty("name", name);
            d.addProperty("driverName", name);
            d.add("phone", a.get("phone"));
            d.add("headPic", a.get("headPic"));
            d.addProperty("plateNum", a.has("plateNum") ? a.get("plateNum").getAsString() : "");
            JsonElement type = a.get("vehicleType");
            d.add("vehicleType", type == null ? new JsonObject() : type.isJsonPrimitive()
                    ? JsonParser.parseString(type.getAsString()) : type);
            rows.add(d);
        }
        return Backend.ok(r.page(rows.asList(), r.path.endsWith("/get_driver_by_team") ? "list" : "rows"));
    }

    /** task/check: 0 when the driver is free that day, 2 when he has another task then; replace: gives him the track. */
    private JsonObject designate(Req r, String myId, String trackId, JsonObject t) {
        String userId = r.str("userId");
        if (!teams.getOrDefault(myId, new ArrayList<>()).contains(userId)) {
            return Backend.fail(22, "该司机不在您的车队");
        }
        if (r.path.endsWith("/replace")) {
            if (!"waiting".equals(t.get("status").getAsString())) {
                return Backend.fail(23, "任务单已开始，不能改派");
            }
            driverOf.put(trackId, userId);
            return Backend.ok();
        }
        for (JsonObject other : byId.values()) {
            if (userId.equals(driverOf.get(other.get("trackId").getAsString()))
                    && other.get("deliveryTime").equals(t.get("deliveryTime"))
                    && !"finished".equals(other.get("status").getAsString())) {
                return Backend.fail(2, "师傅在该时段已有其他任务");
            }
        }
        return Backend.ok();
    }
}
