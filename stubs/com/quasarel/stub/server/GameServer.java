/*
 * Stands in for the game's server: the login (/sdk), pay (/pay) and log (/log) hosts on
 * http://127.0.0.1:18080, and the two fixed https hosts (sdk.company.example, sdk.sdkservice.example)
 * on 127.0.0.1:443. Every answer is worked out from the request and the accounts, codes and orders
 * it keeps in memory; the codes are those WWTHttpApi / WWTHttpUtil and the dialogs check.
 */
package com.quasarel.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer implements HttpHandler {

    public static final int PORT = 18080;
    private static final String STOPPER = GameServer.class.getName();
    private static final char[] PASS = "changeit".toCharArray();
    private static final GameServer SHARED = new GameServer();
    /** Fields signed after the game id (then time); see the create...Params methods of WWTHttpUtil. */
    private static final Map<String, String> SIGNED = Map.ofEntries(
            Map.entry("/sdk/active", ""), Map.entry("/sdk/register", "username"), Map.entry("/sdk/login", "username"),
            Map.entry("/sdk/forgetPwd", "username"), Map.entry("/sdk/quickLogin", "sdk_token uid"),
            Map.entry("/sdk/fbloginByServer", "uid"), Map.entry("/sdk/createAccount", ""),
            Map.entry("/sdk/emailGetcode", "email type"), Map.entry("/sdk/registerEmail", "email code password"),
            Map.entry("/sdk/bindEmail", "uid username email code password"),
            Map.entry("/sdk/resetPassword", "email code password"), Map.entry("/sdk/verifyAccount", "username password"),
            Map.entry("/sdk/sendGift", "uid role_id server_id partner_id"), Map.entry("/sdk/roleOrder", "uid roleid"),
            Map.entry("/sdk/googlePayPre", "role_id partner_id server_id"), Map.entry("/pay/order", "uid"),
            Map.entry("/pay/googlePay", "uid partner_token"), Map.entry("/pay/samsungPay", "uid purchaseId"),
            Map.entry("/pay/oneStorePay", "uid packageName productId purchaseToken"),
            Map.entry("/pay/queryOrderstatus", "orderid"), Map.entry("/log/report", "uid"),
            Map.entry("/log/eventLog", ""), Map.entry("/log/fbLoginLog", ""), Map.entry("/userBlack/accountCancel", "uid"),
            Map.entry("/sdk/thirdlogin", ""));
    private static final Map<String, String> THIRD_KEY = Map.of("2", "partner_uid", "6", "IdToken", "7", "access_token",
            "8", "access_token", "9", "userID");
    private static final Map<String, String> THIRD_SIGN = Map.of("2", "partner_token", "6", "IdToken", "7", "access_token",
            "8", "access_token", "9", "identityToken");

    // Settings, set by tests (reset() restores them).
    public volatile int review;
    public volatile String reviewUrl, redirectUrl, fbHome, secretKey;
    public volatile int loginReview, roleLevel, fbBut, pulloff, isPop, payPartner;
    /** null: is_bind_email follows the account's bound email. */
    public volatile Integer isBindEmail;
    public volatile boolean checkSign;

    private static final class Account {
        String uid, name, password, email = "", sdkToken;
        boolean deleted;
        final Map<String, String> partners = new TreeMap<>();
    }

    private static final class Order {
        String id, uid, roleId, serverId, productId, money, token;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> partnerUid = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private final Map<String, Integer> gifts = new HashMap<>();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<Map<String, String>>> requests = Collections.synchronizedMap(new LinkedHashMap<>());
    private final SecureRandom random = new SecureRandom();
    private int seq;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private final Runnable stopper = this::stop;

    public static GameServer get() {
        return SHARED;
    }

    public GameServer() {
        reset();
    }

    public static void main(String[] args) {
        get().start();
    }

    /** Starts on 127.0.0.1:18080 (and 443 for the https names); a no-op while it runs. */
    public synchronized GameServer start() {
        if (http != null) return this;
        Object other = System.getProperties().get(STOPPER);
        if (other instanceof Runnable && other != stopper) ((Runnable) other).run();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (Exception e) {
            pool.shutdownNow();
            throw new IllegalStateException("game server: port " + PORT + " is taken", e);
        }
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
        try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore", "target/stub-server.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the providers, which breaks SunJSSE's set-up of its
            // curves and its X25519 keys: the first engine is made while the JDK's providers lead, and
            // the server keeps to the NIST curves.
            System.getProperties().putIfAbsent("jdk.tls.namedGroups", "secp256r1,secp384r1");
            Provider lead = Security.getProviders()[0];
            boolean moved = !lead.getName().equals("SUN");
            if (moved) Security.removeProvider(lead.getName());
            try {
                ssl.createSSLEngine();
            } finally {
                if (moved) Security.insertProviderAt(lead, 1);
            }
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this);
            https.setExecutor(pool);
            https.start();
        } catch (Exception e) {
            https = null;
            System.err.println("game server: no HTTPS on 127.0.0.1:443 (" + e + "); the https hosts won't answer");
        }
        System.getProperties().put(STOPPER, stopper);
        return this;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
        System.getProperties().remove(STOPPER, stopper);
    }

    /** Forgets accounts, codes, orders and logs and restores the default settings. */
    public synchronized void reset() {
        accounts.clear();
        partnerUid.clear();
        codes.clear();
        lastCodes.clear();
        orders.clear();
        usedTokens.clear();
        gifts.clear();
        events.clear();
        requests.clear();
        review = 0;
        reviewUrl = "http://127.0.0.1:" + PORT + "/h5/review.html";
        redirectUrl = "http://127.0.0.1:" + PORT + "/h5/game.html";
        fbHome = "";
        loginReview = roleLevel = fbBut = pulloff = isPop = 0;
        isBindEmail = null;
        payPartner = 1;
        checkSign = true;
        secretKey = null;
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/platform_config.properties")) {
            config.load(in);
            secretKey = config.getProperty("SECRET_KEY");
        } catch (Exception ignored) {
        }
    }

    /** Makes an account (as /sdk/register would) and returns its uid. */
    public synchronized String addAccount(String name, String password) {
        return newAccount(name, md5(password), "").uid;
    }

    /** Makes an account with a bound e-mail and returns its uid. */
    public synchronized String addAccount(String name, String password, String email) {
        return newAccount(name, md5(password), email).uid;
    }

    public synchronized String lastCode(String email) {
        return lastCodes.get(email);
    }

    /** Event names received by /log/eventLog, in order. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Parameters of every request received on the path, in order. */
    public List<Map<String, String>> requests(String path) {
        synchronized (requests) {
            return new ArrayList<>(requests.getOrDefault(path, List.of()));
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject o = new JSONObject(body);
                for (String k : iterable(o)) p.put(k, o.isNull(k) ? "null" : String.valueOf(o.get(k)));
            } else {
                form(body, p);
            }
            synchronized (requests) {
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
            }
            String out;
            synchronized (this) {
                out = SIGNED.containsKey(path) && !signOk(path, p) ? res(4, null) : route(path, p);
            }
            int status = out == null ? 404 : 200;
            if (out == null) out = res(404, null);
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
        } catch (Exception e) {
            System.err.println("game server: " + e);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private String route(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/sdk/active":
                return res(1, new JSONObject().put("review", review).put("reviewUrl", reviewUrl).put("redirectUrl", redirectUrl));
            case "/sdk/register": {
                String name = p.get("username"), pw = p.get("password");
                if (empty(name) || empty(pw)) return res(2, null);
                if (name.length() < 4 || name.length() > 64 || name.contains(" ")) return res(501, null);
                if (findByName(name) != null) return res(511, null);
                String email = p.get("email");
                boolean bind = email != null && isEmail(email) && findByEmail(email) == null;
                return res(1, login(newAccount(name, pw, bind ? email : ""), true));
            }
            case "/sdk/createAccount": {
                String name;
                do name = "guest" + (100000 + ++seq); while (findByName(name) != null);
                return res(1, new JSONObject().put("user", name).put("pass", secret(8)).put("email", ""));
            }
            case "/sdk/login": {
                Account a = findByName(p.get("username"));
                if (a == null) a = findByEmail(p.get("username"));
                if (a == null) return res(509, null);
                if (a.deleted) return res(1001, null);
                if (!a.password.equalsIgnoreCase(String.valueOf(p.get("password")))) return res(503, null);
                return res(1, login(a, false));
            }
            case "/sdk/quickLogin": {
                Account a = accounts.get(p.get("uid"));
                if (a == null) return res(509, null);
                if (a.deleted) return res(1001, null);
                if (!a.sdkToken.equals(p.get("sdk_token"))) return res(512, null);
                return res(1, login(a, false));
            }
            case "/sdk/thirdlogin":
                return thirdLogin(p);
            case "/sdk/fbloginByServer": {
                Account a = accounts.get(p.get("uid"));
                if (a == null) return res(509, null);
                if (a.deleted) return res(1001, null);
                if (empty(p.get("partner_uid")) || !p.get("partner_uid").equals(a.partners.get("2"))) return res(508, null);
                return res(1, login(a, false).put("status", "0"));
            }
            case "/sdk/emailGetcode": {
                String email = p.get("email"), type = String.valueOf(p.get("type"));
                if (!isEmail(email)) return res(506, null);
                Account owner = findByEmail(email);
                if (type.equals("email_reg") && (owner != null || findByName(email) != null)) return res(511, null);
                if (type.equals("bind_email") && owner != null) return res(716, null);
                if (type.equals("reset_pwd") && owner == null) return res(507, null);
                return sendCode(email);
            }
            case "/sdk/registerEmail": {
                String email = p.get("email");
                if (!isEmail(email)) return res(506, null);
                if (empty(p.get("password"))) return res(2, null);
                if (findByName(email) != null || findByEmail(email) != null) return res(511, null);
                if (!takeCode(email, p.get("code"))) return res(707, null);
                return res(1, login(newAccount(email, p.get("password"), email), true));
            }
            case "/sdk/forgetPwd": {
                Account a = findByName(p.get("username"));
                if (a == null) a = findByEmail(p.get("username"));
                if (a == null) return res(509, null);
                if (a.email.isEmpty()) return res(a.partners.isEmpty() ? 507 : 513, null);
                if (!empty(p.get("email")) && !a.email.equalsIgnoreCase(p.get("email"))) return res(507, null);
                return sendCode(a.email);
            }
            case "/sdk/resetPassword": {
                Account a = findByEmail(p.get("email"));
                if (a == null) return res(507, null);
                if (empty(p.get("password"))) return res(2, null);
                if (!takeCode(a.email, p.get("code"))) return res(707, null);
                a.password = p.get("password");
                return res(1, new JSONObject().put("uid", a.uid).put("username", a.name));
            }
            case "/sdk/bindEmail": {
                Account a = accounts.get(p.get("uid"));
                String email = p.get("email");
                if (a == null) return res(509, null);
                if (!isEmail(email)) return res(506, null);
                Account owner = findByEmail(email);
                if (owner != null && owner != a) return res(716, null);
                if (empty(p.get("password"))) return res(2, null);
                if (!takeCode(email, p.get("code"))) return res(707, null);
                a.email = email;
                a.password = p.get("password");
                return new JSONObject().put("code", 1).put("msg", msg(1)).put("sdk_token", a.sdkToken)
                        .put("data", new JSONObject().put("uid", a.uid).put("username", a.name).put("bind_email", email)).toString();
            }
            case "/sdk/verifyAccount": {
                Account a = findByName(p.get("username"));
                if (a != null && a.deleted) return res(1001, null);
                if (a == null || !a.password.equalsIgnoreCase(String.valueOf(p.get("password")))) return res(507, null);
                return res(1, new JSONObject().put("uid", a.uid).put("username", a.name));
            }
            case "/userBlack/accountCancel": {
                Account a = accounts.get(p.get("uid"));
                if (a == null) return res(509, null);
                if (a.deleted) return res(1001, null);
                a.deleted = true;
                return res(1, new JSONObject().put("uid", a.uid));
            }
            case "/sdk/sendGift": {
                if (!accounts.containsKey(p.get("uid"))) return res(509, null);
                if (empty(p.get("role_id")) || empty(p.get("server_id"))) return res(2, null);
                int n = gifts.merge(p.get("uid") + "/" + p.get("server_id") + "/" + p.get("role_id"), 1, Integer::sum);
                return res(1, new JSONObject().put("uid", p.get("uid")).put("role_id", p.get("role_id"))
                        .put("server_id", p.get("server_id")).put("gifts", n));
            }
            case "/sdk/roleOrder": {
                String role = p.get("roleid"), uid = p.get("uid");
                if (empty(role)) return res(2, null);
                int n = 0;
                for (Order o : orders.values())
                    if (o.token != null && role.equals(o.roleId) && (empty(uid) || uid.equals(o.uid))) n++;
                return new JSONObject().put("code", 1).put("msg", msg(1)).put("rolePayNum", n)
                        .put("data", new JSONObject().put("roleid", role).put("rolePayNum", n)).toString();
            }
            case "/pay/order": {
                Account a = accounts.get(p.get("uid"));
                if (a == null) return res(509, null);
                if (a.deleted) return res(1001, null);
                if (empty(p.get("product_id"))) return res(417, null);
                Order o = new Order();
                o.id = "ord" + (100000 + ++seq);
                o.uid = a.uid;
                o.roleId = p.get("role_id");
                o.serverId = p.get("server_id");
                o.productId = p.get("product_id");
                o.money = p.getOrDefault("money", "");
                orders.put(o.id, o);
                return res(1, new JSONObject().put("orderid", o.id).put("productId", o.productId).put("product_id", o.productId)
                        .put("app_product_id", o.productId).put("partner", payPartner).put("money", o.money)
                        .put("role_id", o.roleId).put("server_id", o.serverId));
            }
            case "/pay/googlePay":
                return verify(p, p.get("product_id"), p.get("partner_token"));
            case "/pay/samsungPay":
                return verify(p, p.get("product_id"), p.get("purchaseId"));
            case "/pay/oneStorePay":
                return verify(p, p.get("productId"), p.get("purchaseToken"));
            case "/sdk/googlePayPre": {
                String token = p.get("partner_token");
                if (empty(token)) return res(422, null);
                if (!usedTokens.add(token)) return res(424, null);
                return res(1, new JSONObject().put("product_id", p.get("product_id")).put("role_id", p.get("role_id"))
                        .put("server_id", p.get("server_id")));
            }
            case "/pay/queryOrderstatus": {
                Order o = orders.get(p.get("orderid"));
                if (o == null) return res(418, null);
                return res(1, new JSONObject().put("orderid", o.id).put("status", o.token == null ? 0 : 1)
                        .put("product_id", o.productId).put("money", o.money));
            }
            case "/log/report":
                return res(1, new JSONObject().put("uid", p.get("uid")).put("role_id", p.get("role_id"))
                        .put("role_level", p.get("role_level")).put("data_type", p.get("data_type")));
            case "/log/eventLog":
                if (empty(p.get("event"))) return res(2, null);
                events.add(p.get("event"));
                return res(1, new JSONObject().put("event", p.get("event")));
            case "/log/fbLoginLog":
                return res(1, new JSONObject().put("logs_type", p.get("logs_type")).put("code", p.get("code")));
            default:
                return null;
        }
    }

    /** The account a Google id token or a Naver or Kakao access token names (its "sub" claim), as a server reads it. */
    private static String jwtSubject(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) return token;
        try {
            return new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                    .optString("sub", token);
        } catch (IllegalArgumentException | JSONException e) {
            return token;
        }
    }

    private String thirdLogin(Map<String, String> p) throws JSONException {
        String type = String.valueOf(p.get("login_type")), field = THIRD_KEY.get(type);
        if (field == null) return res(2, null);
        String id = p.get(field);
        if (empty(id) || (type.equals("2") && empty(p.get("partner_token")))) return res(508, null);
        if (type.matches("[678]")) id = jwtSubject(id);
        String key = type + ":" + id, owner = partnerUid.get(key);
        if ("is_bind".equals(p.get("optype"))) {
            Account a = accounts.get(p.get("uid"));
            if (a == null) return res(509, null);
            if (owner != null && !owner.equals(a.uid)) return res(529, null);
            partnerUid.put(key, a.uid);
            a.partners.put(type, id);
            return res(1, new JSONObject().put("optype", "is_bind").put("uid", a.uid).put("login_type", type));
        }
        if (owner != null) {
            Account a = accounts.get(owner);
            if (a.deleted) return res(1001, null);
            return res(1, login(a, false).put("pass", "").put("status", "0"));
        }
        String pass = secret(8), prefix = Map.of("2", "fb", "6", "gg", "7", "nv", "8", "kk", "9", "ap").get(type), name;
        do name = prefix + "user" + (100000 + ++seq); while (findByName(name) != null);
        Account a = newAccount(name, md5(pass), "");
        a.partners.put(type, id);
        partnerUid.put(key, a.uid);
        return res(1, login(a, true).put("pass", pass).put("status", "1"));
    }

    private String verify(Map<String, String> p, String productId, String token) throws JSONException {
        Order o = orders.get(p.get("orderid"));
        if (o == null || !o.uid.equals(p.get("uid"))) return res(418, null);
        if (!empty(productId) && !productId.equals(o.productId)) return res(419, null);
        if (empty(token)) return res(422, null);
        if (o.token != null || usedTokens.contains(token)) return res(424, null);
        usedTokens.add(token);
        o.token = token;
        return res(1, new JSONObject().put("orderid", o.id).put("uid", o.uid).put("product_id", o.productId)
                .put("price", o.money).put("out_orderid", p.getOrDefault("out_orderid", "")));
    }

    private JSONObject login(Account a, boolean newUser) throws JSONException {
        JSONArray bound = new JSONArray();
        for (String t : a.partners.keySet()) bound.put(t);
        int bindEmail = isBindEmail != null ? isBindEmail : a.email.isEmpty() ? 0 : 1;
        return new JSONObject().put("uid", a.uid).put("username", a.name).put("token", secret(32))
                .put("sdk_token", a.sdkToken).put("bind_email", a.email).put("fb_private", "")
                .put("newuser", newUser ? "1" : "0").put("bind_array", bound.toString())
                .put("is_bind_partner_uid", a.partners.isEmpty() ? 0 : 1).put("review", loginReview)
                .put("is_bind_email", bindEmail).put("is_pop", isPop)
                .put("config", new JSONObject().put("roleLevel", roleLevel).put("fbBut", fbBut)
                        .put("fbHome", fbHome).put("pulloff", pulloff));
    }

    private Account newAccount(String name, String password, String email) {
        Account a = new Account();
        a.uid = String.valueOf(10000 + ++seq);
        a.name = name;
        a.password = password;
        a.email = email;
        a.sdkToken = secret(32);
        accounts.put(a.uid, a);
        return a;
    }

    private Account findByName(String name) {
        for (Account a : accounts.values()) if (a.name.equals(name)) return a;
        return null;
    }

    private Account findByEmail(String email) {
        for (Account a : accounts.values()) if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private String sendCode(String email) throws JSONException {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(email.toLowerCase(), code);
        lastCodes.put(email, code);
        return res(1, new JSONObject().put("email", email));
    }

    private boolean takeCode(String email, String code) {
        return code != null && codes.remove(email.toLowerCase(), code);
    }

    private boolean signOk(String path, Map<String, String> p) {
        String secret = secretKey;
        if (!checkSign || empty(secret)) return true;
        String fields = path.equals("/sdk/thirdlogin") ? THIRD_SIGN.get(String.valueOf(p.get("login_type"))) : SIGNED.get(path);
        StringBuilder s = new StringBuilder(String.valueOf(p.containsKey("gameId") ? p.get("gameId") : p.get("gameid")));
        if (fields != null) for (String f : fields.split(" ")) if (!f.isEmpty()) s.append("yah$").append(p.get(f));
        s.append("yah$").append(p.get("time")).append('@').append(secret);
        return md5(s.toString()).equalsIgnoreCase(String.valueOf(p.get("sign")));
    }

    private static String res(int code, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg(code))
                    .put("data", data == null ? new JSONObject() : data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String msg(int code) {
        switch (code) {
            case 1: return "success";
            case 2: return "missing parameter";
            case 4: return "sign error";
            case 404: return "not found";
            case 417: return "product id missing";
            case 418: return "order does not exist";
            case 419: return "order and product differ";
            case 422: return "purchase check failed";
            case 424: return "purchase already used";
            case 501: return "account format error";
            case 503: return "wrong account or password";
            case 506: return "email format error";
            case 507: return "email not bound or account check failed";
            case 508: return "third-party check failed";
            case 509: return "account does not exist";
            case 511: return "account already exists";
            case 512: return "token invalid";
            case 513: return "account not bound";
            case 529: return "already bound to another account";
            case 707: return "verification code does not exist";
            case 716: return "email bound to another account";
            case 1001: return "account deleted";
            default: return "error";
        }
    }

    private String secret(int n) {
        String abc = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(abc.charAt(random.nextInt(abc.length())));
        return s.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder h = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                h.append(String.format("%02x", b));
            return h.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static Iterable<String> iterable(JSONObject o) {
        return o::keys;
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
