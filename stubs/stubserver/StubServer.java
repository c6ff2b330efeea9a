/*
 * Stand-in for the SDK server and the push server: one small HTTP server on 127.0.0.1 with its
 * state in memory (guest accounts, passwords and binds, orders, pay channels and products,
 * FCM tokens and push registrations, reported events, game settings). Every SDK route answers
 * the envelope {"code":"1000000","msg":..,"data":..}; the push route answers {"code":200}.
 *
 * Routes (form-encoded POST unless noted):
 *   /user/guest_login, /user/bind, /user/reset_password, /user/modify_password,
 *   /user/validate_token, /device/register_token, /order/create, /order/query,
 *   /order/report_google, /order/report_samsung, /event/report, /sdk/config, /sdk/verify,
 *   /sdk/resources, /sdk/api_log, /pay/channels, /pay/sandbox_products,
 *   GET /checkout?order=ID (payment page of a web order), POST /checkout order=ID (pays it),
 *   GET /service/contact and /service/feedback ?uid=&server_id=&role_id= (customer service pages),
 *   /client/abstract/sendMessage/register (push registration, signed).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    public static final int DEFAULT_PORT = 18765;
    static final String OK = "1000000";

    /** The game the server knows, as registered with it. */
    static final String GAME_CODE = "security";
    static final String PACKAGE_NAME = "com.meltevia.integrate";
    static final String[] STORE_CHANNELS = {"google", "samsung"};
    /** Client key of the game's push registrations; the sign of each one is checked with it. */
    static final String PUSH_CLIENT_KEY = "security_push_client_key";

    public static class User {
        public String uid;
        public String token;
        String deviceId;
        String username;
        String platform = "guest";
        public String password;
        String lastChangePwdTime = "";
        /** Bound platform accounts: platform -> platform uid. */
        public final Map<String, String> binds = new HashMap<String, String>();
    }

    static class Product {
        final String id;
        final String productId;
        final String payWay;
        final String amount;
        final String currency;
        final String coins;

        Product(String id, String productId, String payWay, String amount, String currency, String coins) {
            this.id = id;
            this.productId = productId;
            this.payWay = payWay;
            this.amount = amount;
            this.currency = currency;
            this.coins = coins;
        }
    }

    public static class Order {
        String oasOrderId;
        String uid;
        Product product;
        String ext;
        String serverId;
        String roleId;
        /** "created" until paid, then "paid". */
        public String status = "created";
        /** The store purchase token, or "web", that paid it. */
        String purchase;
    }

    private static HttpServer server;
    private static ExecutorService executor;

    private static final List<User> users = new ArrayList<User>();
    private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private static final List<Product> products = new ArrayList<Product>();
    private static final List<JSONObject> events = new ArrayList<JSONObject>();
    private static final Map<String, String> fcmTokens = new HashMap<String, String>();
    private static final List<Map<String, String>> pushRegistrations = new ArrayList<Map<String, String>>();
    private static int nextUid;
    private static int nextOrder;

    /** Starts with fresh state. */
    public static synchronized void start(int port) throws IOException {
        stop();
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.handle(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // Copies of the state.

    public static synchronized List<JSONObject> events() {
        return new ArrayList<JSONObject>(events);
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    public static synchronized List<User> users() {
        return new ArrayList<User>(users);
    }

    public static synchronized Map<String, String> fcmTokens() {
        return new HashMap<String, String>(fcmTokens);
    }

    public static synchronized List<Map<String, String>> pushRegistrations() {
        return new ArrayList<Map<String, String>>(pushRegistrations);
    }

    private static synchronized void reset() {
        users.clear();
        orders.clear();
        events.clear();
        fcmTokens.clear();
        pushRegistrations.clear();
        nextUid = 2000001;
        nextOrder = 1;
        products.clear();
        String[][] catalogue = {
                {"oas.mlomru.60.103075", "0.99", "60"},
                {"oas.mlomru.300.103076", "4.99", "300"}};
        String[] payWays = {"mob_google", "mob_samsung", "mob_web"};
        for (String payWay : payWays) {
            for (int i = 0; i < catalogue.length; i++) {
                products.add(new Product(payWay.substring(4) + "_" + (i + 1), catalogue[i][0], payWay,
                        catalogue[i][1], "USD", catalogue[i][2]));
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(readBody(exchange.getRequestBody())));
            if (path.equals("/checkout")) {
                checkout(exchange, params);
                return;
            }
            if (path.equals("/service/contact") || path.equals("/service/feedback")) {
                servicePage(exchange, path.substring("/service/".length()), params);
                return;
            }
            if (path.equals("/client/abstract/sendMessage/register")) {
                send(exchange, 200, "application/json", pushRegister(params).toString());
                return;
            }
            JSONObject reply;
            synchronized (StubServer.class) {
                reply = route(path, params);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "no route " + path);
            } else {
                send(exchange, 200, "application/json", reply.toString());
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static JSONObject route(String path, Map<String, String> p) throws JSONException {
        if (!GAME_CODE.equals(p.get("game_code")) && !path.equals("/sdk/verify")) {
            return reply(path.startsWith("/order/") ? "100000" : "-2", "unknown game", null);
        }
        if (path.equals("/user/guest_login")) {
            return guestLogin(p);
        } else if (path.equals("/user/bind")) {
            return bind(p);
        } else if (path.equals("/user/reset_password")) {
            return resetPassword(p);
        } else if (path.equals("/user/modify_password")) {
            return modifyPassword(p);
        } else if (path.equals("/user/validate_token")) {
            User user = session(p);
            if (user == null || !user.uid.equals(p.get("check_uid"))) {
                return reply("-6", "token invalid", null);
            }
            return reply(OK, "ok", new JSONObject().put("uid", user.uid)
                    .put("partner_user_id", p.get("partner_user_id")).put("platform", user.platform));
        } else if (path.equals("/device/register_token")) {
            if (empty(p.get("device_id")) || empty(p.get("fcm_token"))) {
                return reply("-2", "device_id and fcm_token required", null);
            }
            fcmTokens.put(p.get("device_id"), p.get("fcm_token"));
            return reply(OK, "ok", null);
        } else if (path.equals("/order/create")) {
            return createOrder(p);
        } else if (path.equals("/order/query")) {
            Order order = orders.get(p.get("oas_order_id"));
            if (order == null) {
                return reply("1000006", "no such order", null);
            }
            if (!"paid".equals(order.status)) {
                return reply("1000001", "order not paid", null);
            }
            return reply(OK, "ok", new JSONObject().put("oas_order_id", order.oasOrderId)
                    .put("status", order.status).put("game_coins", order.product.coins));
        } else if (path.equals("/order/report_google")) {
            Order order = orders.get(p.get("oas_order_id"));
            boolean valid = order != null && "mob_google".equals(order.product.payWay)
                    && order.product.productId.equals(p.get("sku")) && !empty(p.get("purchase_token"));
            return reportPurchase(order, valid, p.get("purchase_token"));
        } else if (path.equals("/order/report_samsung")) {
            // The purchase token is the item id, "oasis" and Samsung's purchase id.
            Order order = orders.get(p.get("oas_order_id"));
            String token = p.get("purchase_token");
            boolean valid = order != null && "mob_samsung".equals(order.product.payWay) && token != null
                    && token.startsWith(order.product.productId + "oasis")
                    && token.length() > (order.product.productId + "oasis").length();
            return reportPurchase(order, valid, token);
        } else if (path.equals("/event/report")) {
            JSONArray list = new JSONArray(p.get("events"));
            for (int i = 0; i < list.length(); i++) {
                events.add(list.getJSONObject(i).put("uid", p.get("uid")));
            }
            return reply(OK, "ok", new JSONObject().put("received", list.length()));
        } else if (path.equals("/sdk/config")) {
            return reply(OK, "ok", new JSONObject()
                    .put("sdk_settings", new JSONObject().put("og_onoff_control", true))
                    .put("share_config", new JSONObject().put("picture_upload_control", true)));
        } else if (path.equals("/sdk/verify")) {
            List<String> mismatches = new ArrayList<String>();
            if (!GAME_CODE.equals(p.get("game_code"))) {
                mismatches.add("gameCode: " + p.get("game_code"));
            }
            if (!PACKAGE_NAME.equals(p.get("package_name"))) {
                mismatches.add("packageName: " + p.get("package_name"));
            }
            boolean channelKnown = false;
            for (String channel : STORE_CHANNELS) {
                channelKnown |= channel.equalsIgnoreCase(p.get("store_channel"));
            }
            if (!channelKnown) {
                mismatches.add("storeChannel: " + p.get("store_channel"));
            }
            if (!mismatches.isEmpty()) {
                return reply("-2", join(mismatches, "\n"), null);
            }
            return reply(OK, "ok", null);
        } else if (path.equals("/sdk/resources")) {
            JSONArray list = new JSONArray();
            for (Product product : products) {
                list.put("product_icon_" + product.productId);
            }
            return reply(OK, "ok", list);
        } else if (path.equals("/sdk/api_log")) {
            events.add(new JSONObject().put("eventname", p.get("api_name")).put("eventtype", "api")
                    .put("eventcontent", p.get("params")).put("uid", p.get("uid")));
            return reply(OK, "ok", null);
        } else if (path.equals("/pay/channels") || path.equals("/pay/sandbox_products")) {
            JSONArray list = new JSONArray();
            for (Product product : products) {
                list.put(new JSONObject().put("id", product.id).put("price_product_id", product.productId)
                        .put("pay_way", product.payWay).put("amount", product.amount)
                        .put("currency", product.currency).put("game_coins", product.coins)
                        .put("package_type", "1").put("fb_description", product.coins + " gems"));
            }
            return reply(OK, "ok", list);
        }
        return null;
    }

    private static JSONObject guestLogin(Map<String, String> p) throws JSONException {
        String deviceId = p.get("device_id");
        if (empty(deviceId)) {
            return reply("-2", "device_id required", null);
        }
        User user = null;
        for (User u : users) {
            if (deviceId.equals(u.deviceId)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(nextUid++);
            user.deviceId = deviceId;
            user.username = deviceId;
            users.add(user);
        }
        user.token = UUID.randomUUID().toString();
        return reply(OK, "ok", toJson(user));
    }

    private static JSONObject bind(Map<String, String> p) throws JSONException {
        User user = session(p);
        if (user == null) {
            return reply("-6", "token invalid", null);
        }
        String platform = p.get("platform");
        String platformUid = p.get("platform_uid");
        if (empty(platform) || empty(platformUid) || empty(p.get("platform_token"))) {
            return reply("-2", "platform, platform_uid and platform_token required", null);
        }
        for (User u : users) {
            if (platformUid.equals(u.binds.get(platform)) && u != user) {
                return reply("-5", "platform account already bound", null);
            }
        }
        if (user.binds.containsKey(platform) && !platformUid.equals(user.binds.get(platform))) {
            return reply("-5", "user already bound on " + platform, null);
        }
        user.binds.put(platform, platformUid);
        user.platform = platform;
        return reply(OK, "ok", toJson(user));
    }

    private static JSONObject resetPassword(Map<String, String> p) throws JSONException {
        User user = session(p);
        if (user == null) {
            return reply("-6", "token invalid", null);
        }
        if (!user.uid.equals(p.get("loginuid"))) {
            return reply("-3", "no such account", null);
        }
        String problem = checkNewPassword(p);
        if (problem != null) {
            return reply("-2", problem, null);
        }
        setPassword(user, p.get("password"));
        return reply(OK, "ok", toJson(user));
    }

    private static JSONObject modifyPassword(Map<String, String> p) throws JSONException {
        User user = session(p);
        if (user == null) {
            return reply("-6", "token invalid", null);
        }
        if (user.password == null || !user.password.equals(p.get("old_password"))) {
            return reply("-4", "old password wrong", null);
        }
        String problem = checkNewPassword(p);
        if (problem != null) {
            return reply("-2", problem, null);
        }
        setPassword(user, p.get("password"));
        return reply(OK, "ok", toJson(user));
    }

    private static String checkNewPassword(Map<String, String> p) {
        String password = p.get("password");
        if (password == null || password.length() < 6 || password.length() > 20 || password.contains(" ")) {
            return "password must be 6-20 characters without spaces";
        }
        if (!password.equals(p.get("repassword"))) {
            return "passwords differ";
        }
        return null;
    }

    private static void setPassword(User user, String password) {
        user.password = password;
        user.lastChangePwdTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JSONObject createOrder(Map<String, String> p) throws JSONException {
        User user = session(p);
        if (user == null) {
            return reply("100001", "token invalid", null);
        }
        Product product = null;
        for (Product candidate : products) {
            if (candidate.id.equals(p.get("pay_info_id"))) {
                product = candidate;
            }
        }
        if (product == null) {
            return reply("1100001", "no such product", null);
        }
        Order order = new Order();
        order.oasOrderId = "OAS" + (100000 + nextOrder++);
        order.uid = user.uid;
        order.product = product;
        order.ext = p.get("ext");
        order.serverId = p.get("server_id");
        order.roleId = p.get("role_id");
        orders.put(order.oasOrderId, order);
        return reply(OK, "ok", new JSONObject().put("oas_order_id", order.oasOrderId)
                .put("statistics_amount", product.amount));
    }

    /**
     * 1000000: paid by this purchase (now or before); 1000002: already paid by another purchase;
     * 1000006: no such order, or the purchase does not match it.
     */
    private static JSONObject reportPurchase(Order order, boolean valid, String purchase) throws JSONException {
        if (!valid) {
            return reply("1000006", "purchase does not match an order", null);
        }
        if ("paid".equals(order.status)) {
            return purchase.equals(order.purchase) ? reply(OK, "already paid", null)
                    : reply("1000002", "order paid by another purchase", null);
        }
        order.status = "paid";
        order.purchase = purchase;
        return reply(OK, "ok", null);
    }

    /** The web payment page of an order placed on a pay way other than the stores'. */
    private static void checkout(HttpExchange exchange, Map<String, String> p) throws IOException {
        Order order;
        synchronized (StubServer.class) {
            order = orders.get(p.get("order"));
            if (order == null || order.product.payWay.equals("mob_google")
                    || order.product.payWay.equals("mob_samsung")) {
                send(exchange, 404, "text/html", "<html><body>No such order</body></html>");
                return;
            }
            if ("POST".equals(exchange.getRequestMethod()) && !"paid".equals(order.status)) {
                order.status = "paid";
                order.purchase = "web";
            }
        }
        String page = "<html><body><h3>Order " + order.oasOrderId + "</h3><p>" + order.product.coins
                + " gems, " + order.product.amount + " " + order.product.currency + "</p>";
        if ("paid".equals(order.status)) {
            page += "<p id=\"status\">paid</p>";
        } else {
            page += "<form method=\"post\" action=\"/checkout\"><input type=\"hidden\" name=\"order\" value=\""
                    + order.oasOrderId + "\"/><button type=\"submit\">Pay</button></form>";
        }
        send(exchange, 200, "text/html", page + "</body></html>");
    }

    /** A customer service page (contact or feedback) for the query's user, server and role. */
    private static void servicePage(HttpExchange exchange, String page, Map<String, String> p) throws IOException {
        boolean known = false;
        synchronized (StubServer.class) {
            for (User user : users) {
                known |= user.uid.equals(p.get("uid"));
            }
        }
        String body = known ? "<p>User " + p.get("uid") + ", server " + p.get("server_id") + ", role "
                + p.get("role_id") + "</p>" : "<p>Unknown user " + p.get("uid") + "</p>";
        send(exchange, 200, "text/html", "<html><body><h3>Customer service: " + page + "</h3>" + body
                + "</body></html>");
    }

    private static JSONObject pushRegister(Map<String, String> p) throws Exception {
        String sign = p.remove("sign");
        List<String> keys = new ArrayList<String>(p.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(p.get(key));
        }
        if (sign == null || !sign.equals(md5(sb.toString() + PUSH_CLIENT_KEY))) {
            return new JSONObject().put("code", 401).put("msg", "sign error");
        }
        if (empty(p.get("pushToken")) || empty(p.get("openId"))) {
            return new JSONObject().put("code", 400).put("msg", "pushToken and openId required");
        }
        synchronized (StubServer.class) {
            for (int i = pushRegistrations.size() - 1; i >= 0; i--) {
                if (p.get("openId").equals(pushRegistrations.get(i).get("openId"))) {
                    pushRegistrations.remove(i);
                }
            }
            pushRegistrations.add(new HashMap<String, String>(p));
        }
        return new JSONObject().put("code", 200).put("msg", "ok");
    }

    private static User session(Map<String, String> p) {
        for (User user : users) {
            if (user.uid.equals(p.get("uid")) && user.token != null && user.token.equals(p.get("token"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject toJson(User user) throws JSONException {
        return new JSONObject().put("uid", user.uid).put("token", user.token).put("platform", user.platform)
                .put("username", user.username).put("loginuid", user.uid)
                .put("last_change_pwd_time", user.lastChangePwdTime);
    }

    private static JSONObject reply(String code, String msg, Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.length() == 0) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
