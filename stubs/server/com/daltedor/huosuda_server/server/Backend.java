// Stand-in for the freight platform's backend (the app's HTTPS API on its many hosts and the road-trace WebSocket):
// okhttp's MockWebServer with its state in memory. The app reaches it unchanged, through the https proxy settings.
package com.daltedor.huosuda_server.server;

import com.alibaba.sdk.android.push.CloudPushService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class Backend extends Dispatcher {
    /** Every backend host the app's code names; each is a subject alternative name of the certificate. */
    static final String[] HOSTS = {
            "api.app-host.example", "api.delivery-app.example", "api.delivery-service.example", "api.example",
            "api.fleet.example", "api.freight-driver.example", "api.freight-service.example", "app-server.example",
            "app.example", "driver-api.example", "orders.example", "roadtrace.example", "www.app-host.example",
            "www.app-server.example", "www.backend-host.example", "www.cargo-dispatch.example",
            "www.courier-app.example", "www.courier-service.example", "www.courier.example",
            "www.delivery-api.example", "www.delivery-app.example", "www.delivery-service.example",
            "www.driver-portal.example", "www.driver-service.example", "www.freight-app.example",
            "www.freight-driver.example", "www.freight-server.example", "www.freight-service.example",
            "www.orders.example", "www.sample-app.example", "www.service-host.example"};
    static final String FILES = "https://www.freight-driver.example/files/";
    private static final String TRACE = "/roadtrace/trace";
    private static final String STORE_PASSWORD = "backend";
    /** Held so that its level stays: MockWebServer logs every request at INFO. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private static Backend instance;
    /** A driver takes orders while his heartbeats come: the last one within these milliseconds. */
    private static final long TAKING_ORDERS = 5 * 60 * 1000;

    private final MockWebServer server = new MockWebServer();
    final Accounts accounts = new Accounts();
    final Insurance insurance = new Insurance();
    final Clothes clothes = new Clothes();
    final Services services = new Services();
    final Orders orders = new Orders();
    final Wallet wallet = new Wallet();
    final Tracks tracks = new Tracks();
    private final Map<String, byte[]> files = new HashMap<>();

    /** Starts the stand-in once and points the https proxy and trust store settings at it; later calls return the same one. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                Backend backend = new Backend();
                backend.listen();
                instance = backend;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    private void listen() throws Exception {
        LOG.setLevel(Level.WARNING);
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0)
                .commonName("backend stand-in CA").build();
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("backend stand-in").signedBy(ca);
        for (String host : HOSTS) {
            cert.addSubjectAlternativeName(host);
        }
        HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                .heldCertificate(cert.build(), ca.certificate()).build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("backend-ca", ca.certificate());
        File store = new File("target/backend-truststore.p12").getAbsoluteFile();
        store.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(store)) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
        server.useHttps(certificates.sslSocketFactory(), true);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        // The JVM's default hostname verifier refuses every host; Android's checks the name, as this one does.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /** The last SMS code issued for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return accounts.codes.get(phone);
    }

    /** The account held for the phone (the driver_info fields plus password), or null; changes to it are the server's. */
    public synchronized JsonObject account(String phone) {
        return accounts.byPhone.get(phone);
    }

    /** The newest version held for an app ("androidDriver"); changes to it are the server's. */
    public synchronized JsonObject newestApk(String which) {
        return accounts.newestApk.get(which);
    }

    /** The account the login token belongs to, or null when the server refuses the token. */
    public synchronized JsonObject loggedIn(String token) {
        return accounts.byToken.get(token);
    }

    /** Adds a registered driver with the given plain password, as the register endpoint would. */
    public synchronized JsonObject addDriver(String phone, String password) {
        return accounts.create(phone, Accounts.sha256(password));
    }

    /** Issues the driver a policy for a transport task, as the platform does; changes to it (e.g. "status") are the server's. */
    public synchronized JsonObject issuePolicy(String phone, String insuranceName, String trackId, String lineName,
                                               String price, long releaseCarTime) {
        return insurance.issue(accounts.byPhone.get(phone), insuranceName, trackId, lineName, price, releaseCarTime);
    }

    /** Registers an accident the driver reported (by phone, to the platform's staff) on one of his policies. */
    public synchronized JsonObject reportAccident(String policyId) {
        return insurance.report(policyId, accounts);
    }

    /** The staff's decision on a claim: "approving", "accepted" or "rejected", with the reason and the amount paid. */
    public synchronized JsonObject settleClaim(String claimId, String auditStatus, String auditOption, String money) {
        return insurance.settle(claimId, auditStatus, auditOption, money);
    }

    /** Hands the driver pieces of uniform whose deposit he paid, as the platform's staff do; gives the record. */
    public synchronized JsonObject handOutUniforms(String phone, int pieces) {
        return clothes.handOut(accounts.byPhone.get(phone), pieces);
    }

    /** The driver's uniforms as the server holds them: "records", "deposits" and "orders" (deposit payments asked for). */
    public synchronized JsonObject uniforms(String phone) {
        return clothes.of(accounts.byPhone.get(phone));
    }

    /**
     * Pushes a message to the driver, as the platform does: to the message centre and to the device he logged in
     * with; content is what its pushContent holds (a reminder, "driver_arrival_notify", holds its text as "content").
     */
    public synchronized JsonObject pushMessage(String phone, String type, String title, JsonObject content) {
        JsonObject driver = accounts.byPhone.get(phone);
        JsonObject message = services.push(driver, type, title, content);
        deliver(driver, message);
        return message;
    }

    /** Adds points (negative: takes them off) to the driver's integral, with its line in the points record. */
    public synchronized void addPoints(String phone, String type, int score) {
        services.addScore(accounts.byPhone.get(phone), type, score);
    }

    /** Registers a driver through the inviter's share link, as the share page does. */
    public synchronized JsonObject registerInvited(String inviterPhone, String phone, String password) {
        JsonObject invitee = addDriver(phone, password);
        services.invited(accounts.byPhone.get(inviterPhone), invitee);
        return invitee;
    }

    /** The staff's review of the driver's sticker upload awaiting it (the upload, or null when none awaits). */
    public synchronized JsonObject reviewStickers(String phone, boolean accept, String opinion) {
        return services.review(accounts.byPhone.get(phone), accept, opinion);
    }

    /**
     * Publishes a business order to the drivers of an area ("省,市,区"), as the platform's dispatch does, from the
     * depot along the line at the price; gives the order held (the row the app lists, and the push it gets).
     */
    public synchronized JsonObject publishOrder(String area, String depotId, String traceName, String price) {
        JsonObject order = orders.publish(area, depotId, traceName, price);
        for (JsonObject driver : accounts.byPhone.values()) {
            if (area.equals(Orders.area(driver)) && driver.has("heartbeatTime")
                    && System.currentTimeMillis() - driver.get("heartbeatTime").getAsLong() < TAKING_ORDERS) {
                deliver(driver, Services.message("robbing", "新订单", order));
            }
        }
        return order;
    }

    /** Gives the order to the driver of that phone, as dispatch does when it assigns an order itself, and tells him. */
    public synchronized boolean assignOrder(String transportId, String phone) {
        if (!orders.take(transportId, accounts.byPhone.get(phone))) {
            return false;
        }
        pushMessage(phone, "robbingSuccess", "接单成功", orders.byId.get(transportId));
        return true;
    }

    /** The platform credits income to the driver: freight ("基础运费") of a customer's project, or another charge type. */
    public synchronized JsonObject creditIncome(String phone, String customerName, String chargeType, double amount) {
        return wallet.credit(accounts.byPhone.get(phone), customerName, chargeType, BigDecimal.valueOf(amount));
    }

    /** The platform adds to the driver's account balance. */
    public synchronized void creditBalance(String phone, double amount) {
        wallet.creditBalance(accounts.byPhone.get(phone), BigDecimal.valueOf(amount));
    }

    /** Staff settle a withdrawal: paid out when failReason is null, else refused at audit and the money given back. */
    public synchronized void settleWithdrawal(String id, String failReason) {
        wallet.settle(id, failReason);
    }

    /** The driver's money as staff see it: transport, other, balance, card, withdrawals, payments, tracks. */
    public synchronized JsonObject wallet(String phone) {
        JsonObject driver = accounts.byPhone.get(phone);
        return wallet.summary(driver, tracks.of(driver.get("userId").getAsString()));
    }

    /**
     * Gives the driver a waiting transport task on the date ("yyyy-MM-dd"), as scheduling does: the points are
     * {latitude, longitude}, the depot first. Returns the task as the detail endpoint gives it; changes are the server's.
     */
    public synchronized JsonObject assignTrack(String phone, String traceName, String date, double[]... points) {
        return tracks.assign(accounts.byPhone.get(phone), traceName, date, points);
    }

    /** Puts the driver into the leader's team, as the platform's staff do. */
    public synchronized void addToTeam(String leaderPhone, String driverPhone) {
        tracks.teams.computeIfAbsent(accounts.byPhone.get(leaderPhone).get("userId").getAsString(),
                k -> new ArrayList<>()).add(accounts.byPhone.get(driverPhone).get("userId").getAsString());
    }

    /** The phone of the driver the task is given to now. */
    public synchronized String trackDriver(String trackId) {
        JsonObject driver = accounts.byUserId(tracks.driverOf.get(trackId));
        return driver == null ? null : driver.get("phone").getAsString();
    }

    /** What the road-trace socket kept for the task: "locations" and "properDeliveries" (bodies, by sequence). */
    public synchronized JsonObject traced(String trackId) {
        JsonObject traced = new JsonObject();
        JsonArray locations = new JsonArray();
        tracks.locations.getOrDefault(trackId, Collections.emptyMap()).values().forEach(locations::add);
        JsonArray deliveries = new JsonArray();
        tracks.properDeliveries.getOrDefault(trackId, Collections.emptyMap()).values().forEach(deliveries::add);
        traced.add("locations", locations);
        traced.add("properDeliveries", deliveries);
        return traced;
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        Req req = new Req(request);
        if (req.path.equals(TRACE)) {
            return new MockResponse().withWebSocketUpgrade(new Trace());
        }
        if ("GET".equals(request.getMethod()) && req.path.startsWith("/files/")) {
            byte[] bytes = files.get(req.path.substring(7));
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new Buffer().write(bytes));
        }
        JsonObject answer = accounts.answer(req, this);
        if (answer == null) {
            answer = insurance.answer(req, this);
        }
        if (answer == null) {
            answer = clothes.answer(req, this);
        }
        if (answer == null) {
            answer = services.answer(req, this);
        }
        if (answer == null) {
            answer = orders.answer(req, this);
        }
        if (answer == null) {
            answer = wallet.answer(req, this);
        }
        if (answer == null) {
            answer = tracks.answer(req, this);
        }
        if (answer == null) {
            System.out.println("backend stand-in: no endpoint " + request.getMethod() + " " + req.path);
            return json(404, fail(404, "no endpoint " + req.path));
        }
        return json(200, answer);
    }

    /** Answers one message of the road-trace socket, or gives null when none is due. */
    JsonObject trace(JsonObject message) {
        if ("heartbeat".equals(message.get("type").getAsString())) {
            return accounts.heartbeat(message);
        }
        return tracks.trace(message, this);
    }

    /** Sends the message to the device the driver last logged in with, through the push service. */
    private static void deliver(JsonObject driver, JsonObject message) {
        if (driver.has("deviceId") && !driver.get("deviceId").isJsonNull()) {
            CloudPushService.pushMessageToDevice(driver.get("deviceId").getAsString(),
                    message.get("pushTitle").getAsString(), message.toString());
        }
    }

    /** Keeps an uploaded file and gives the URL it is served at. */
    String keep(String name, byte[] bytes) {
        String key = (files.size() + 1) + "-" + name;
        files.put(key, bytes);
        return FILES + key;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        answer.addProperty("message", "ok");
        answer.add("result", result == null ? JsonNull.INSTANCE : result);
        return answer;
    }

    static JsonObject ok() {
        return ok((JsonElement) null);
    }

    static JsonObject ok(Number result) {
        return ok(new JsonPrimitive(result));
    }

    /** The answer to a request whose token the server does not know. */
    static JsonObject loggedOut() {
        return fail(401, "登录已失效，请重新登录");
    }

    static JsonObject fail(int errcode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", errcode);
        answer.addProperty("message", message);
        answer.add("result", JsonNull.INSTANCE);
        return answer;
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json;charset=utf-8").setBody(body.toString());
    }

    /** The road-trace socket: answers each message the app sends on it. */
    private class Trace extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject answer;
            synchronized (Backend.this) {
                answer = trace(JsonParser.parseString(text).getAsJsonObject());
            }
            if (answer != null) {
                socket.send(answer.toString());
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
        }
    }
}
