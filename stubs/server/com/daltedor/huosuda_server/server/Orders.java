// Part of the backend stand-in: the orders the platform's dispatch publishes to drivers, and grabbing them.
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Orders {
    /** Every published order by its id, oldest first: the fields the app reads, plus driverId once it is taken. */
    final Map<String, JsonObject> byId = new LinkedHashMap<>();
    private long nextId = 30001;

    /** The answer to an order endpoint, or null when the path is not one of them. */
    JsonObject answer(Req r, Backend backend) {
        if (r.path.equals("/driverv1/trunkCenter/transport/robbed/list")) {
            return page(r);
        }
        if (!r.path.startsWith("/driverv1/trunkCenter/transport/")) {
            return null;
        }
        JsonObject me = backend.accounts.byToken.get(r.str("token"));
        switch (r.path) {
            case "/driverv1/trunkCenter/transport/robbing/list":
            case "/driverv1/trunkCenter/transport/rob/depot/check":
            case "/driverv1/trunkCenter/transport/get":
            case "/driverv1/trunkCenter/transport/rob/check":
                if (me == null) {
                    return Backend.loggedOut();
                }
                break;
            default:
                return null;
        }
        switch (r.path) {
            case "/driverv1/trunkCenter/transport/robbing/list":
                return Backend.ok(robbing(area(me), null));
            case "/driverv1/trunkCenter/transport/rob/depot/check":
                return Backend.ok(robbing(null, r.str("depotId")));
            case "/driverv1/trunkCenter/transport/get":
                JsonObject order = byId.get(r.str("transportId"));
                if (order == null) {
                    return Backend.fail(21, "订单不存在");
                }
                JsonObject result = new JsonObject();
                result.add("transportTemp", order.deepCopy());
                return Backend.ok(result);
            default:
                return rob(me, r.str("transportId"));
        }
    }

    /** A new order as dispatch publishes it: a business order from the depot to a customer of the area. */
    JsonObject publish(String area, String depotId, String traceName, String price) {
        String id = String.valueOf(nextId++);
        String place = area.replace(",", "");
        double north = 34.2 + (Math.abs(depotId.hashCode()) % 100) / 1000.0;
        JsonArray location = new JsonArray();
        location.add(point(0, place + depotId + "号配货点", north, 108.9));
        location.add(point(1, place + "客户仓", north + 0.05, 108.95));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("transportId", id);
        o.addProperty("depotId", depotId);
        o.addProperty("scheduleType", "business");
        o.addProperty("publishStatus", "0");
        o.addProperty("status", "robbing");
        o.addProperty("traceName", traceName);
        o.addProperty("price", price);
        o.addProperty("orderPrice", price);
        o.addProperty("insuranceFullPrice", "0");
        o.addProperty("billCycle", "30");
        o.addProperty("arrDepotTime", "08:00");
        o.addProperty("deliveryStartTime", "2024-06-01");
        o.addProperty("deliveryEndTime", "2024-06-30");
        o.addProperty("deliveryArea", area);
        o.add("location", location);
        o.add("firstLocation", location.get(0));
        o.add("lastLocation", location.get(1));
        o.add("vehicleTypeReq", JsonParser.parseString("{\"name\":\"厢车\",\"length\":\"4.2\",\"isCold\":\"\","
                + "\"isElectric\":\"\",\"isTailBoard\":\"\",\"isCertificate\":\"\"}"));
        o.addProperty("goodsType", "[\"日用品\"]");
        o.addProperty("goodsName", "纸箱");
        o.add("handlingReq", JsonParser.parseString("{\"isHandling\":\"1\",\"remark\":\"轻拿轻放\"}"));
        o.add("vehicleAddiReq", JsonParser.parseString("{\"isDemolition\":\"0\",\"isTrolley\":\"0\"}"));
        o.add("receipt", JsonParser.parseString("{\"receiptWay\":\"\"}"));
        o.addProperty("isAssign", "0");
        o.addProperty("isBackDepot", 0);
        byId.put(id, o);
        return o;
    }

    /** Gives the order to the driver, as a grab the server accepts does; false when it is gone or someone else's. */
    boolean take(String transportId, JsonObject driver) {
        JsonObject order = byId.get(transportId);
        if (order == null || (order.has("driverId") && !order.get("driverId").equals(driver.get("userId")))) {
            return false;
        }
        order.add("driverId", driver.get("userId"));
        order.addProperty("status", "robbed");
        return true;
    }

    /** One page of the orders of the area (all areas when none is sent), newest first, with their status. */
    private JsonObject page(Req r) {
        String area = r.str("usualRunArea");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : byId.values()) {
            if (area == null || area.isEmpty() || area.equals(o.get("deliveryArea").getAsString())) {
                found.add(0, o);
            }
        }
        return Backend.ok(r.page(found, "rows"));
    }

    /** The orders still to be grabbed, of the area (all when null) or of the depot, each with its depot's count. */
    private JsonArray robbing(String area, String depotId) {
        JsonArray list = new JsonArray();
        for (JsonObject o : byId.values()) {
            if (o.has("driverId") || (area != null && !area.equals(o.get("deliveryArea").getAsString()))
                    || (depotId != null && !depotId.equals(o.get("depotId").getAsString()))) {
                continue;
            }
            list.add(o.deepCopy());
        }
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            int count = 0;
            for (int j = 0; j < list.size(); j++) {
                count += o.get("depotId").equals(list.get(j).getAsJsonObject().get("depotId")) ? 1 : 0;
            }
            o.addProperty("depotsize", String.valueOf(count));
        }
        return list;
    }

    private JsonObject rob(JsonObject me, String transportId) {
        if (!byId.containsKey(transportId)) {
            return Backend.fail(21, "订单不存在");
        }
        return take(transportId, me) ? Backend.ok() : Backend.fail(22, "手慢了，该订单已被其他司机抢走");
    }

    /** The driver's usual area ("省,市,区"), or null when the driver has none. */
    static String area(JsonObject driver) {
        return driver.has("usualRunArea") && !driver.get("usualRunArea").getAsString().isEmpty()
                ? driver.get("usualRunArea").getAsString() : null;
    }

    private static JsonObject point(int type, String address, double latitude, double longitude) {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("address", address);
        p.addProperty("latitude", String.valueOf(latitude));
        p.addProperty("longitude", String.valueOf(longitude));
        return p;
    }
}
