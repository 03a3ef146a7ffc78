// Stand-in for the vendor's API server (ApiService + location event stream), its storage service (qiniu upload host, file host) and, through SimDevice, the car devices it commands.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * In-memory stand-in server on the JDK's HTTP server. Bodies are JSON whose field names are the app
 * models' Gson names; dates are written by Gson in this JVM. Business errors answer 200 with
 * success false; a missing or unknown token answers 401.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long TOKEN_MS = 30L * 24 * 3600 * 1000, CODE_MS = 10 * 60 * 1000, UPLOAD_S = 3600;
    private static final String BUCKET = "guardian", ACCESS_KEY = "stub-access-key";

    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[20];
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, expiry ms, used}
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Binding> bindings = new ArrayList<>();
    private final Map<String, SimDevice> devices = new LinkedHashMap<>();
    private final JsonArray customerService;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Integer, List<BlockingQueue<String>>> streams = new ConcurrentHashMap<>();
    private int nextId = 1;

    static final class Account {
        int id, sex, points, notification = 3;
        String account, password, phone, name, signature = "", avatar;
        final Set<String> read = new HashSet<>();
    }

    /** A token's account and expiry. */
    static final class Session {
        Account account;
        long expires;
    }

    /** An account's binding of a device, under the name the account gave it. */
    static final class Binding {
        Account account;
        SimDevice device;
        String name;
        boolean admin;
    }

    /** A non-JSON answer (a stored file, a live feed). */
    static final class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>(), q = new HashMap<>();
        HttpExchange ex;
        byte[] body;
        Account me;
        String token;

        JsonObject json() {
            JsonElement e = parse();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonElement parse() {
            try {
                return parseJson(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern regex;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            StringBuilder sb = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)(\\*?)\\}").matcher(pattern);
            int last = 0;
            while (m.find()) {
                sb.append(Pattern.quote(pattern.substring(last, m.start()))).append(m.group(2).isEmpty() ? "([^/]+)" : "(.+)");
                names.add(m.group(1));
                last = m.end();
            }
            this.regex = Pattern.compile(sb.append(Pattern.quote(pattern.substring(last))).toString());
            this.method = method;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private StubServer(int port) throws IOException {
        random.nextBytes(secret);
        byte[] seed;
        try (InputStream in = StubServer.class.getResourceAsStream("/devices.json")) {
            seed = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/data/devices.json"));
        }
        JsonObject data = parseJson(new String(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement d : data.getAsJsonArray("devices")) {
            SimDevice device = new SimDevice(nextId++, d.getAsJsonObject());
            devices.put(device.identifier, device);
        }
        customerService = data.getAsJsonArray("customerService");
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts the server on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening at " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to the phone number (the account), or null. */
    public synchronized String lastCode(String account) {
        String[] c = codes.get(account);
        return c == null ? null : c[0];
    }

    /** The device reports a new position: it becomes the newest and goes to every open stream. */
    public synchronized void pushLocation(String identifier, double lat, double lng) {
        SimDevice d = devices.get(identifier);
        d.lat = lat;
        d.lng = lng;
        d.locationTime = new Date();
        String line = "data: " + GSON.toJson(d.location()) + "\n\n";
        for (BlockingQueue<String> q : streams.getOrDefault(d.id, new ArrayList<>())) {
            q.offer(line);
        }
    }

    /** The device raises an event (type such as event.scratch, event.collide, event.alarm); returns its code. */
    public synchronized String raiseEvent(String identifier, String type, String message) {
        return devices.get(identifier).addEvent(type, message, new Date());
    }

    /** Every token issued so far expires now (the next call with it answers 401). */
    public synchronized void expireTokens() {
        sessions.values().forEach(s -> s.expires = 0);
    }

    // ---- helpers ----

    static JsonElement tree(Object v) {
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    static JsonObject result(boolean success, String message, Object data) {
        return obj("success", success, "message", message, "data", data);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return o.has(key) ? (int) o.get(key).getAsDouble() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    @SuppressWarnings("deprecation")
    static JsonElement parseJson(String s) {
        return new JsonParser().parse(s);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String hash(String s) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private String hmac(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** The storage service's hash of a one-block (up to 4 MB) file: 0x16 and its SHA-1, url-safe base64. */
    private static String etag(byte[] d) throws Exception {
        // Always the one-block form, whatever the size, whereas Qiniu's hash for data over 4 MB
        // uses prefix 0x96 and the SHA-1 of the blocks' SHA-1s.
        byte[] out = new byte[21];
        out[0] = 0x16;
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest(d), 0, out, 1, 20);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    private static long crc(byte[] d) {
        CRC32 c = new CRC32();
        c.update(d);
        return c.getValue();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** True once; a code is good for 10 minutes and one use. */
    private boolean useCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || !"".equals(c[2]) || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            return false;
        }
        c[2] = "used";
        return true;
    }

    private JsonObject accountInfo(Account a) {
        return obj("id", a.id, "account", a.account, "name", a.name, "signature", a.signature, "avatar", a.avatar,
                "sex", a.sex, "points", a.points, "notification", a.notification);
    }

    private JsonObject deviceInfo(Binding b) {
        SimDevice d = b.device;
        return obj("id", d.id, "identifier", d.identifier, "name", b.name, "license", d.license, "model", d.model,
                "versionName", d.versionName, "versionCode", d.versionCode, "locationPrivacy", d.locationPrivacy,
                "isAdmin", b.admin ? 1 : 0);
    }

    private Binding binding(Account a, SimDevice d) {
        for (Binding b : bindings) {
            if (b.account == a && b.device == d) return b;
        }
        return null;
    }

    private boolean bound(SimDevice d) {
        return bindings.stream().anyMatch(b -> b.device == d);
    }

    /** The caller's binding of the device with this int id, or 404. */
    private Binding mine(Req r, String id) throws HttpError {
        for (Binding b : bindings) {
            if (b.account == r.me && String.valueOf(b.device.id).equals(id)) return b;
        }
        throw new HttpError(404, "Device not bound to this account");
    }

    private Binding mineByIdentifier(Req r, String identifier) throws HttpError {
        SimDevice d = devices.get(identifier);
        if (d == null) throw new HttpError(404, "No such device");
        return mine(r, String.valueOf(d.id));
    }

    private void unbind(Binding b) {
        bindings.remove(b);
        if (b.admin) {
            bindings.stream().filter(o -> o.device == b.device).findFirst().ifPresent(o -> o.admin = true);
        }
    }

    private JsonObject travel(Req r, String travelId) throws HttpError {
        for (Binding b : bindings) {
            for (JsonObject t : b.device.travels) {
                if (b.account == r.me && t.get("id").getAsString().equals(travelId)) return t;
            }
        }
        throw new HttpError(404, "No such travel entry");
    }

    private static String travelError(JsonObject t) {
        int hour = num(t, "hour", -1), minute = num(t, "minute", -1);
        if (str(t, "name").isEmpty()) return "Name required";
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return "Invalid time";
        return num(t, "repeat", 0) < 0 ? "Invalid repeat" : null;
    }

    private static void copyTravel(JsonObject from, JsonObject to) {
        to.addProperty("name", str(from, "name"));
        for (String k : new String[]{"isOn", "hour", "minute", "repeat"}) {
            to.addProperty(k, num(from, k, 0));
        }
    }

    private List<JsonObject> visibleEvents(Account a) {
        List<JsonObject> list = new ArrayList<>();
        bindings.stream().filter(b -> b.account == a).forEach(b -> list.addAll(b.device.events));
        list.sort((x, y) -> GSON.fromJson(y.get("eventDate"), Date.class).compareTo(GSON.fromJson(x.get("eventDate"), Date.class)));
        return list;
    }

    /** The upload token names the bucket and a deadline, signed with this server's secret. */
    private void checkUploadToken(String token) throws Exception {
        String[] t = token == null ? new String[0] : token.split(":");
        // Only the access key, the signature and the deadline are checked, while Qiniu also
        // enforces the bucket and any key named in the policy's scope.
        if (t.length != 3 || !t[0].equals(ACCESS_KEY) || !t[1].equals(hmac(t[2]))) throw new HttpError(401, "bad token");
        JsonObject policy = parseJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new HttpError(401, "expired token");
    }

    /** Multipart form fields by name; the file part is also under "@file" with its name under "@filename". */
    private static Map<String, byte[]> multipart(Req r) throws HttpError {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) throw new HttpError(400, "multipart form expected");
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int sep = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(sep < 0 ? "" : part.substring(0, sep));
            if (!name.find()) continue;
            String content = part.substring(sep + 4);
            byte[] data = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name.group(1), data);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, sep));
            if (file.find()) {
                parts.put("@file", data);
                parts.put("@filename", file.group(1).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : null;
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        Req r = new Req();
        r.ex = ex;
        try {
            r.body = readAll(ex.getRequestBody());
            String rawQuery = ex.getRequestURI().getRawQuery();
            for (String kv : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] p = kv.split("=", 2);
                r.q.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            out = null;
            synchronized (this) {
                Route route = find(r, ex.getRequestMethod(), ex.getRequestURI().getRawPath());
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.toLowerCase().startsWith("bearer ")) {
                    Session s = sessions.get(auth.substring(7).trim());
                    if (s != null && s.expires > System.currentTimeMillis()) {
                        r.me = s.account;
                        r.token = auth.substring(7).trim();
                    }
                }
                if (route.auth && r.me == null) throw new HttpError(401, "Unauthorized");
                out = route.handler.handle(r);
            }
        } catch (HttpError e) {
            status = e.status;
            out = obj("success", false, "message", e.getMessage(), "error", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = obj("success", false, "message", String.valueOf(e), "error", String.valueOf(e));
        }
        System.out.println("stub-server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("X-Reqid", newToken());
        if (out instanceof BlockingQueue) {
            @SuppressWarnings("unchecked")
            BlockingQueue<String> queue = (BlockingQueue<String>) out;
            stream(ex, queue);
            return;
        }
        Raw raw = out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8", GSON.toJson(tree(out)).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.data.length == 0 ? -1 : raw.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.data);
        }
    }

    private Route find(Req r, String method, String path) throws Exception {
        for (Route route : routes) {
            Matcher m = route.regex.matcher(path);
            if (route.method.equals(method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    r.p.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                return route;
            }
        }
        throw new HttpError(404, "Not found: " + method + " " + path);
    }

    /** Server-sent events: one "data:" line per location, a comment every 5 s to keep the line open. */
    private void stream(HttpExchange ex, BlockingQueue<String> queue) {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        try {
            ex.sendResponseHeaders(200, 0);
            OutputStream os = ex.getResponseBody();
            os.write(": connected\n\n".getBytes(StandardCharsets.UTF_8));
            os.flush();
            while (true) {
                String line = queue.poll(5, TimeUnit.SECONDS);
                os.write((line != null ? line : ": keep-alive\n\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
            }
        } catch (IOException | InterruptedException e) {
            streams.values().forEach(l -> l.remove(queue));
            ex.close();
        }
    }

    private void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    // ---- endpoints ----

    private void routes() {
        // Accounts
        route("GET", "/account/verification/{phone}", false, r -> {
            String phone = r.p.get("phone");
            if (!phone.matches("\\d{11}")) return result(false, "Invalid phone number", null);
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_MS), ""});
            System.out.println("SMS to " + phone + ": code " + code);
            return result(true, "Verification code sent", null);
        });
        route("POST", "/account/register", false, r -> {
            JsonObject j = r.json();
            String account = str(j, "account"), phone = str(j, "phoneNumber").isEmpty() ? account : str(j, "phoneNumber");
            if (account.isEmpty() || str(j, "name").isEmpty()) return result(false, "Account and name required", null);
            if (str(j, "password").length() < 6) return result(false, "Password too short", null);
            if (accounts.containsKey(account)) return result(false, "Account already exists", null);
            if (!useCode(phone, str(j, "verificationCode"))) return result(false, "Invalid verification code", null);
            Account a = new Account();
            a.id = nextId++;
            a.account = account;
            a.phone = phone;
            a.name = str(j, "name");
            a.password = hash(str(j, "password"));
            accounts.put(account, a);
            return result(true, "Registered", null);
        });
        route("POST", "/auth", false, r -> {
            JsonObject j = r.json();
            Account a = accounts.get(str(j, "account"));
            if (a == null || !a.password.equals(hash(str(j, "password")))) {
                return result(false, "Incorrect account or password", null);
            }
            String token = newToken();
            long expires = System.currentTimeMillis() + TOKEN_MS;
            Session session = new Session();
            session.account = a;
            session.expires = expires;
            sessions.put(token, session);
            JsonObject o = result(true, "Signed in", null);
            o.add("tokenInfo", obj("token", token, "tokenType", "bearer", "tokenExpireDate", new Date(expires)));
            o.add("accountInfo", accountInfo(a));
            return o;
        });
        route("GET", "/auth/signout", true, r -> {
            sessions.remove(r.token);
            return result(true, "Signed out", null);
        });
        route("POST", "/account/change/password", false, r -> {
            JsonObject j = r.json();
            Account a = accounts.get(str(j, "account"));
            if (a == null) return result(false, "No such account", null);
            if (str(j, "password").length() < 6) return result(false, "Password too short", null);
            if (!useCode(a.phone, str(j, "verificationCode"))) return result(false, "Invalid verification code", null);
            a.password = hash(str(j, "password"));
            return result(true, "Password changed", null);
        });
        route("POST", "/account/un-register", true, r -> {
            if (!useCode(r.me.phone, str(r.json(), "verificationCode"))) return result(false, "Invalid verification code", null);
            accounts.remove(r.me.account);
            sessions.values().removeIf(s -> s.account == r.me);
            new ArrayList<>(bindings).stream().filter(b -> b.account == r.me).forEach(this::unbind);
            return result(true, "Account deleted", null);
        });
        route("GET", "/auth", true, r -> accountInfo(r.me));
        route("POST", "/account/update", true, r -> {
            JsonObject j = r.json();
            if (j.has("name") && str(j, "name").isEmpty()) return result(false, "Name required", null);
            if (j.has("name")) r.me.name = str(j, "name");
            if (j.has("sex")) r.me.sex = num(j, "sex", 0);
            if (j.has("signature")) r.me.signature = str(j, "signature");
            if (j.has("avatar")) r.me.avatar = str(j, "avatar");
            return result(true, "Profile updated", accountInfo(r.me));
        });
        route("POST", "/account/update/notification", true, r -> {
            r.me.notification = num(r.json(), "value", r.me.notification);
            return result(true, "Notification settings saved", null);
        });
        route("POST", "/upload", true, r -> {
            Map<String, byte[]> parts = multipart(r);
            if (!parts.containsKey("@file")) return result(false, "No file", null);
            String name = text(parts, "@filename");
            String key = "upload/" + newToken() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            files.put(key, parts.get("@file"));
            return result(true, "Uploaded", obj("key", key, "url", baseUrl() + "/" + key));
        });

        // Devices
        route("POST", "/devices/bind", true, r -> {
            JsonObject j = r.json();
            SimDevice d = devices.get(str(j, "identifier"));
            if (d == null) return result(false, "No such device", null);
            if (binding(r.me, d) != null) return result(false, "Device already bound to this account", null);
            if (!d.code.equals(str(j, "code"))) return result(false, "Incorrect device code", null);
            if (str(j, "name").isEmpty()) return result(false, "Name required", null);
            Binding b = new Binding();
            b.account = r.me;
            b.device = d;
            b.name = str(j, "name");
            b.admin = !d.trial && !bound(d);
            if (b.admin && !str(j, "license").isEmpty()) d.license = str(j, "license");
            bindings.add(b);
            return result(true, "Device bound", deviceInfo(b));
        });
        route("POST", "/devices/unbind/{deviceId}", true, r -> {
            unbind(mine(r, r.p.get("deviceId")));
            return result(true, "Device unbound", null);
        });
        route("GET", "/devices/bind/info/{identifier}", true, r -> {
            SimDevice d = devices.get(r.p.get("identifier"));
            if (d == null) return result(false, "No such device", null);
            return result(true, "ok", obj("identifier", d.identifier, "license", d.license,
                    "isBinded", bound(d) ? 1 : 0, "isBindedWithMe", binding(r.me, d) != null ? 1 : 0));
        });
        route("GET", "/devices/my", true, r -> {
            JsonArray list = new JsonArray();
            bindings.stream().filter(b -> b.account == r.me).forEach(b -> list.add(deviceInfo(b)));
            return list;
        });
        route("GET", "/devices/tryout", true, r -> {
            JsonArray list = new JsonArray();
            devices.values().stream().filter(d -> d.trial).forEach(d -> list.add(obj("identifier", d.identifier,
                    "license", d.license, "code", d.code, "bindCount", bindings.stream().filter(b -> b.device == d).count())));
            return list;
        });
        route("POST", "/devices/update/{deviceId}", true, r -> {
            Binding b = mine(r, r.p.get("deviceId"));
            JsonObject j = r.json();
            if (str(j, "name").isEmpty()) return result(false, "Name required", null);
            b.name = str(j, "name");
            // Only the device's admin changes its plate and location privacy.
            if (b.admin) {
                if (!str(j, "license").isEmpty()) b.device.license = str(j, "license");
                b.device.locationPrivacy = num(j, "locationPrivacy", b.device.locationPrivacy);
            }
            return result(true, "Device updated", deviceInfo(b));
        });
        route("GET", "/devices/status/{deviceId}", true, r -> mine(r, r.p.get("deviceId")).device.status());
        route("GET", "/devices/purify/{deviceId}", true, r -> result(true, "ok", mine(r, r.p.get("deviceId")).device.purifyInfo()));
        route("GET", "/devices/contract/{deviceId}", true, r -> GSON.toJsonTree(mine(r, r.p.get("deviceId")).device.contacts));
        route("POST", "/devices/contract/{deviceId}", true, r -> {
            SimDevice d = mine(r, r.p.get("deviceId")).device;
            JsonElement body = r.parse();
            if (body == null || !body.isJsonArray()) return result(false, "A list of contacts expected", null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (str(c, "name").isEmpty() || str(c, "phoneNumber").isEmpty()) return result(false, "Contact name and phone number required", null);
                list.add(obj("name", str(c, "name"), "phoneNumber", str(c, "phoneNumber")));
            }
            d.contacts.clear();
            d.contacts.addAll(list);
            return result(true, "Contacts saved", null);
        });
        route("POST", "/devices/cmd/exec/{identifier}/{cmd}", true, r -> {
            SimDevice d = devices.get(r.p.get("identifier"));
            if (d == null) throw new HttpError(404, "No such device");
            if (binding(r.me, d) == null) return result(false, "Device not bound to this account", null);
            JsonObject j = r.json();
            return d.exec(r.p.get("cmd"), j.has("params") && j.get("params").isJsonObject() ? j.getAsJsonObject("params") : new JsonObject(), this);
        });

        // Live feeds and locations
        route("GET", "/live/play/rtmp-url/{identifier}/{type}", true, r -> {
            SimDevice d = mineByIdentifier(r, r.p.get("identifier")).device;
            String type = r.p.get("type");
            if (!d.isLive(type)) return result(false, "Live feed " + type + " is not streaming", null);
            return result(true, "ok", obj("url", baseUrl() + "/live/" + d.identifier + "/" + type));
        });
        route("GET", "/live/{identifier}/{type}", false, r -> {
            SimDevice d = devices.get(r.p.get("identifier"));
            if (d == null || !d.isLive(r.p.get("type"))) throw new HttpError(404, "Not streaming");
            return new Raw("video/x-flv", new byte[0]);
        });
        route("GET", "/location/{deviceId}", true, r -> {
            Binding b = mine(r, r.p.get("deviceId"));
            if (b.device.locationPrivacy != 0 && !b.admin) return result(false, "The vehicle's location is private", null);
            return result(true, "ok", b.device.location());
        });
        route("GET", "/location/{deviceId}/event", true, r -> {
            Binding b = mine(r, r.p.get("deviceId"));
            if (b.device.locationPrivacy != 0 && !b.admin) throw new HttpError(403, "The vehicle's location is private");
            BlockingQueue<String> queue = new LinkedBlockingQueue<>();
            streams.computeIfAbsent(b.device.id, k -> new CopyOnWriteArrayList<>()).add(queue);
            return queue;
        });

        // Travel entries
        route("POST", "/travel/add/{deviceId}", true, r -> {
            SimDevice d = mine(r, r.p.get("deviceId")).device;
            JsonObject j = r.json();
            if (travelError(j) != null) return result(false, travelError(j), null);
            JsonObject t = obj("id", nextId++);
            copyTravel(j, t);
            d.travels.add(t);
            return result(true, "Travel entry added", obj("id", t.get("id").getAsString()));
        });
        route("POST", "/travel/update/{travelId}", true, r -> {
            JsonObject t = travel(r, r.p.get("travelId")), j = r.json();
            if (travelError(j) != null) return result(false, travelError(j), null);
            copyTravel(j, t);
            return result(true, "Travel entry updated", obj("id", t.get("id").getAsString()));
        });
        route("POST", "/travel/disable/{travelId}", true, r -> {
            travel(r, r.p.get("travelId")).addProperty("isOn", 0);
            return result(true, "Travel entry off", null);
        });
        route("POST", "/travel/enable/{travelId}", true, r -> {
            travel(r, r.p.get("travelId")).addProperty("isOn", 1);
            return result(true, "Travel entry on", null);
        });
        route("GET", "/travel/{deviceId}", true, r -> GSON.toJsonTree(mine(r, r.p.get("deviceId")).device.travels));

        // Events, customer service, Wi-Fi
        route("GET", "/event/unread", true, r -> obj("unreadCount",
                visibleEvents(r.me).stream().filter(e -> !r.me.read.contains(e.get("code").getAsString())).count()));
        route("GET", "/event", true, r -> {
            String type = r.q.getOrDefault("type", "");
            JsonArray list = new JsonArray();
            for (JsonObject e : visibleEvents(r.me)) {
                if (type.isEmpty() || type.equals(e.get("type").getAsString())) {
                    list.add(e);
                    r.me.read.add(e.get("code").getAsString());
                }
            }
            return list;
        });
        route("GET", "/css/", false, r -> customerService);
        route("GET", "/wifi/{identifier}", true, r -> mineByIdentifier(r, r.p.get("identifier")).device.wifi());
        route("POST", "/wifi", true, r -> {
            JsonObject j = r.json();
            SimDevice d = j.has("deviceIdentifier") ? mineByIdentifier(r, str(j, "deviceIdentifier")).device
                    : mine(r, str(j, "deviceId")).device;
            int enabled = num(j, "isWifiApEnabled", 0);
            if (enabled == 1 && str(j, "ssid").isEmpty()) return result(false, "Hotspot name required", null);
            if (enabled == 1 && str(j, "password").length() < 8) return result(false, "Hotspot password needs at least 8 characters", null);
            d.wifiEnabled = enabled;
            if (!str(j, "ssid").isEmpty()) d.ssid = str(j, "ssid");
            d.wifiPassword = str(j, "password");
            return result(true, "Hotspot settings sent to the device", null);
        });

        // Storage: upload token, key check, qiniu form upload, files read back
        route("GET", "/storage/upload/config2", true, r -> {
            long now = System.currentTimeMillis();
            String policy = Base64.getUrlEncoder().encodeToString(obj("scope", BUCKET, "deadline", now / 1000 + UPLOAD_S)
                    .toString().getBytes(StandardCharsets.UTF_8));
            return obj("uploadToken", ACCESS_KEY + ":" + hmac(policy) + ":" + policy, "createTime", now, "expires", UPLOAD_S);
        });
        route("POST", "/storage/exists2", true, r -> {
            boolean exists = files.containsKey(str(r.json(), "key"));
            return result(exists, exists ? "File exists" : "File not found", null);
        });
        route("POST", "/", false, r -> {
            Map<String, byte[]> parts = multipart(r);
            checkUploadToken(text(parts, "token"));
            byte[] data = parts.get("file");
            if (data == null) throw new HttpError(400, "file is empty");
            if (parts.containsKey("crc32") && !text(parts, "crc32").equals(String.valueOf(crc(data)))) {
                throw new HttpError(406, "crc32 not match");
            }
            String key = parts.containsKey("key") ? text(parts, "key") : etag(data);
            files.put(key, data);
            return obj("key", key, "hash", etag(data));
        });
        route("GET", "/{key*}", false, r -> {
            byte[] data = files.get(r.p.get("key"));
            if (data == null) throw new HttpError(404, "No such file");
            String type = URLConnection.guessContentTypeFromName(r.p.get("key"));
            return new Raw(type != null ? type : "application/octet-stream", data);
        });
    }
}
