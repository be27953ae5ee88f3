// Part of the backend stand-in: drivers' accounts, SMS codes and login tokens, and the endpoints that use them.
package com.daltedor.huosuda_server.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Accounts {
    private static final Set<String> NEED_LOGIN = new HashSet<>(Arrays.asList(
            "/driverv1/security/user/changePassword", "/driverv1/security/user/changePhone",
            "/driverv1/security/user/logout", "/driverv1/driverManage/driver/driver_info",
            "/driverv1/driverManage/driver/query_score", "/driverv1/driverManage/driver/save_personal_data",
            "/driverv1/driverManage/driver/submit", "/driverv1/finance/query/driver_app/deposit_info",
            "/driverv1/finance/query/driver_app/income_track", "/driverv1/roadTrace/heartbeat"));
    /** Deposit a driver must hold with the platform. */
    private static final BigDecimal DEPOSIT = new BigDecimal(298);

    final Map<String, JsonObject> byPhone = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, JsonObject> byToken = new HashMap<>();
    final Map<String, JsonObject> newestApk = new HashMap<>();
    private final JsonArray areas = new JsonArray();
    private final JsonArray vehicleTypes = new JsonArray();
    private final Random random = new Random();
    private long nextId = 10001;

    Accounts() {
        JsonObject driverApp = new JsonObject();
        driverApp.addProperty("versionCode", 1);
        driverApp.addProperty("versionName", "1.0");
        driverApp.addProperty("apkUrl", Backend.FILES + "driver-1.0.apk");
        driverApp.addProperty("update_log", "");
        driverApp.addProperty("compelUpdate", false);
        newestApk.put("androidDriver", driverApp);
        province(610000, "陕西省", "西安市", "碑林区", "雁塔区", "未央区");
        province(440000, "广东省", "深圳市", "南山区", "福田区", "宝安区");
        province(110000, "北京市", "北京市", "朝阳区", "海淀区", "东城区");
        vehicleType("厢车", "4.2", "", "货车");
        vehicleType("平板车", "6.8", "", "平板车");
        vehicleType("冷藏车", "4.2", "1", "冷链车");
    }

    /** The answer to an account endpoint, or null when the path is not one of them. */
    JsonObject answer(Req r, Backend backend) {
        switch (r.path) {
            case "/driverv1/security/message/get":
                return sendCode(r.str("phone"), r.str("verifyType"));
            case "/driverv1/security/message/check":
                return codeOk(r.str("phone"), r.str("verifyCode")) ? Backend.ok() : wrongCode();
            case "/driverv1/security/user/register":
                return register(r);
            case "/driverv1/security/user/login":
                return login(r);
            case "/driverv1/security/user/forgetPassword":
                return forgetPassword(r);
            case "/driverv1/messagerCenter/message/getNewestApkVersion":
                JsonObject apk = newestApk.get(r.str("which"));
                return apk == null ? Backend.fail(5, "没有该应用的版本") : Backend.ok(apk);
            case "/driverv1/userManage/department/area":
                return Backend.ok(areas);
            case "/driverv1/driverManage/driver/vehicle_type_app":
                return Backend.ok(vehicleTypes);
            case "/cmsv1/thirdParty/getmuid":
                return Backend.ok();
            default:
        }
        if (!NEED_LOGIN.contains(r.path)) {
            return null;
        }
        JsonObject me = byToken.get(r.str("token"));
        if (me == null) {
            return Backend.loggedOut();
        }
        switch (r.path) {
            case "/driverv1/security/user/changePassword":
                return changePassword(me, r);
            case "/driverv1/security/user/changePhone":
                return changePhone(me, r);
            case "/driverv1/security/user/logout":
                byToken.remove(r.str("token"));
                return Backend.ok();
            case "/driverv1/driverManage/driver/driver_info":
                return driverInfo(r.str("userId") == null ? me : byUserId(r.str("userId")));
            case "/driverv1/driverManage/driver/query_score":
                return Backend.ok(me.get("integral").getAsInt());
            case "/driverv1/driverManage/driver/save_personal_data":
                return update(me, r, backend);
            case "/driverv1/driverManage/driver/submit":
                me.addProperty("submitTime", System.currentTimeMillis());
                return update(me, r, backend);
            case "/driverv1/finance/query/driver_app/deposit_info":
                return depositInfo(me);
            case "/driverv1/finance/query/driver_app/income_track":
                JsonObject income = new JsonObject();
                income.addProperty("trackCount", me.get("trackTotals").getAsInt());
                income.addProperty("incomeCount", me.get("incomeTotal").getAsDouble());
                return Backend.ok(income);
            default: // the HTTP heartbeat
                return heartbeat(r.params);
        }
    }

    /** A heartbeat, by HTTP or on the road-trace socket: keeps the driver's position and acks the sequence. */
    JsonObject heartbeat(JsonObject message) {
        JsonObject me = byToken.get(message.has("token") ? message.get("token").getAsString() : null);
        if (me == null) {
            return Backend.loggedOut();
        }
        JsonObject body = message.getAsJsonObject("body");
        me.add("location", body.get("location"));
        me.addProperty("heartbeatTime", System.currentTimeMillis());
        JsonObject ack = new JsonObject();
        ack.add("sequence", body.get("sequence"));
        return Backend.ok(ack);
    }

    JsonObject create(String phone, String passwordHash) {
        JsonObject a = new JsonObject();
        long id = nextId++;
        a.addProperty("userId", id);
        a.addProperty("driverId", id);
        a.addProperty("phone", phone);
        a.addProperty("password", passwordHash);
        a.addProperty("driverType", "personal");
        a.addProperty("driverClass", "normal");
        a.addProperty("certifyStatus", "0");
        a.addProperty("isTrain", 0);
        a.addProperty("depositStatus", "depositUnsubmit");
        a.addProperty("deposit", 0);
        a.addProperty("score", 100);
        a.addProperty("integral", 0);
        a.addProperty("trackTotals", 0);
        a.addProperty("forwardTotal", 0);
        a.addProperty("incomeTotal", 0);
        a.addProperty("headPic", "");
        byPhone.put(phone, a);
        return a;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject sendCode(String phone, String verifyType) {
        if (phone == null || phone.isEmpty()) {
            return Backend.fail(1, "请填写手机号");
        }
        if ("register".equals(verifyType) && byPhone.containsKey(phone)) {
            return Backend.fail(2, "该手机号已注册");
        }
        if ("changePassword".equals(verifyType) && !byPhone.containsKey(phone)) {
            return Backend.fail(3, "该手机号未注册");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return Backend.ok();
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    private static JsonObject wrongCode() {
        return Backend.fail(4, "验证码错误");
    }

    private JsonObject register(Req r) {
        String phone = r.str("phone");
        if (!codeOk(phone, r.str("verifyCode"))) {
            return wrongCode();
        }
        if (byPhone.containsKey(phone)) {
            return Backend.fail(2, "该手机号已注册");
        }
        codes.remove(phone);
        JsonObject a = create(phone, r.str("password"));
        for (String key : new String[]{"name", "idcardNum", "plateNum", "vehicleType", "usualRunArea",
                "driverType", "driverClass"}) {
            if (r.str(key) != null) {
                a.addProperty(key, r.str(key));
            }
        }
        return Backend.ok();
    }

    private JsonObject login(Req r) {
        String phone = r.str("userName");
        JsonObject a = byPhone.get(phone);
        if (a == null) {
            return Backend.fail(6, "账号不存在");
        }
        if (r.str("verifyCode") != null) {
            if (!codeOk(phone, r.str("verifyCode"))) {
                return wrongCode();
            }
            codes.remove(phone);
        } else if (!a.get("password").getAsString().equals(r.str("password"))) {
            return Backend.fail(7, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        a.addProperty("deviceId", r.str("deviceId"));
        JsonObject user = view(a);
        user.addProperty("id", a.get("userId").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.add("currentUser", user);
        return Backend.ok(result);
    }

    private JsonObject forgetPassword(Req r) {
        String phone = r.str("phone");
        JsonObject a = byPhone.get(phone);
        if (a == null) {
            return Backend.fail(3, "该手机号未注册");
        }
        if (!codeOk(phone, r.str("verifyCode"))) {
            return wrongCode();
        }
        codes.remove(phone);
        a.addProperty("password", r.str("newPassword"));
        return Backend.ok();
    }

    private JsonObject changePassword(JsonObject me, Req r) {
        if (!me.get("password").getAsString().equals(r.str("password"))) {
            return Backend.fail(7, "原密码错误");
        }
        me.addProperty("password", r.str("newPassword"));
        return Backend.ok();
    }

    private JsonObject changePhone(JsonObject me, Req r) {
        String newPhone = r.str("newPhone");
        if (!me.get("password").getAsString().equals(r.str("password"))) {
            return Backend.fail(7, "密码错误");
        }
        if (!codeOk(newPhone, r.str("verifyCode"))) {
            return wrongCode();
        }
        if (byPhone.containsKey(newPhone)) {
            return Backend.fail(2, "该手机号已注册");
        }
        codes.remove(newPhone);
        byPhone.remove(me.get("phone").getAsString());
        me.addProperty("phone", newPhone);
        byPhone.put(newPhone, me);
        return Backend.ok();
    }

    private JsonObject driverInfo(JsonObject a) {
        return a == null ? Backend.fail(8, "司机不存在") : Backend.ok(view(a));
    }

    /** Takes the fields the driver sent, and each uploaded picture as the URL of its field (_head_pic: headPic). */
    private JsonObject update(JsonObject me, Req r, Backend backend) {
        for (Map.Entry<String, JsonElement> entry : r.params.entrySet()) {
            if (!Arrays.asList("token", "str", "driverId").contains(entry.getKey())) {
                me.add(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            me.addProperty(field(file.getKey()), backend.keep(file.getKey() + ".jpg", file.getValue()));
        }
        return Backend.ok();
    }

    private JsonObject depositInfo(JsonObject me) {
        BigDecimal paid = me.get("deposit").getAsBigDecimal();
        JsonObject result = new JsonObject();
        result.addProperty("depositMoney", DEPOSIT.toPlainString());
        result.addProperty("actualDepositMoney", paid.stripTrailingZeros().toPlainString());
        result.addProperty("needDepositMoney", DEPOSIT.subtract(paid).max(BigDecimal.ZERO).stripTrailingZeros().toPlainString());
        return Backend.ok(result);
    }

    /** The account of the user id, or null. */
    JsonObject byUserId(String userId) {
        for (JsonObject a : byPhone.values()) {
            if (a.get("userId").getAsString().equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject view(JsonObject a) {
        JsonObject user = a.deepCopy();
        user.remove("password");
        return user;
    }

    /** _head_pic: headPic, the field name of an uploaded picture part. */
    static String field(String part) {
        StringBuilder name = new StringBuilder();
        boolean upper = false;
        for (char c : part.toCharArray()) {
            if (c == '_') {
                upper = name.length() > 0;
            } else {
                name.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return name.toString();
    }

    /** A vehicle type as the app's VechileType reads it; flags are "" when not set. */
    private void vehicleType(String name, String length, String cold, String vehicleClass) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("length", length);
        t.addProperty("isCold", cold);
        t.addProperty("isElectric", "");
        t.addProperty("isTailBoard", "");
        t.addProperty("isCertificate", "");
        t.addProperty("vehicleClass", vehicleClass);
        t.addProperty("tonnage", "");
        vehicleTypes.add(t);
    }

    private void province(long id, String name, String city, String... districts) {
        JsonArray districtList = new JsonArray();
        for (String district : districts) {
            JsonObject d = new JsonObject();
            d.addProperty("label", district);
            districtList.add(d);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", id + 100);
        c.addProperty("label", city);
        c.add("children", districtList);
        JsonArray cities = new JsonArray();
        cities.add(c);
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("label", name);
        p.add("children", cities);
        areas.add(p);
    }
}
