/*
 * Server stand-in for the tests and the start command (not part of the app): a small working
 * replacement of the app's servers, keeping its state in memory, seeded from seed.json beside it.
 * http://dev-api.service.example:41010/v2/ and, over https on port 443 (key store server.p12),
 * api.service.example and api.lessons.example (API v2, V2Api, api-v2.md) and signup-api.example
 * (the older screens' API, LegacyApi, api-legacy.md), all on 127.0.0.1; /files/ serves stored uploads.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    /** the app runs in this JVM (or on this machine): its local time zone is the JVM's */
    static final ZoneId ZONE = ZoneId.systemDefault();

    private static StandInServer instance;
    /** the state: section "v2" and section "legacy", each a set of tables (arrays of rows) */
    JsonObject db;
    final Map<String, byte[]> files = new HashMap<>();
    private final V2Api v2 = new V2Api(this);
    private final LegacyApi legacy = new LegacyApi(this);
    /** while set, every request's connection drops unanswered, as when the device has no network (the start's network step) */
    public volatile boolean offline;
    /** the development listener (http, port 41010): a test may add a context of its own there */
    public HttpServer dev;

    /**
     * Starts the stand-in once per JVM and returns it; later calls return the running one. Under Robolectric, call it
     * inside a test: its TLS then runs on the security provider the sandbox puts first.
     */
    public static synchronized StandInServer start() {
        if (instance != null) return instance;
        StandInServer s = new StandInServer();
        s.reset();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 41010), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = StandInServer.class.getResourceAsStream("/server.p12")) { ks.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer h : new HttpServer[]{http, https}) {
                h.createContext("/", s::handle);
                h.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            }
            // started from a daemon thread, so the servers' dispatcher threads do not keep the JVM alive
            Thread t = new Thread(() -> { http.start(); https.start(); });
            t.setDaemon(true);
            t.start();
            t.join();
            s.dev = http;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        return instance = s;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("server stand-in: http://dev-api.service.example:41010/v2/ and https://*:443 on 127.0.0.1");
        Thread.currentThread().join();
    }

    /** Sets the state back to the seed (dates again relative to now). */
    public synchronized void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            long now = millis();
            db = new JsonObject();
            db.add("v2", times(seed.get("v2"), false, now));
            db.add("legacy", times(seed.get("legacy"), true, now));
            files.clear();
            v2.prepare();
            legacy.prepare(now);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The last SMS code sent to this phone (either API), or null. */
    public synchronized String smsCode(String phone) {
        String code = null;
        for (JsonObject c : rows(db.getAsJsonObject("v2").getAsJsonArray("sms"))) if (s(c, "uPhone").equals(phone)) code = s(c, "code");
        for (JsonObject c : rows(db.getAsJsonObject("legacy").getAsJsonArray("challenges"))) if (s(c, "phone").equals(phone)) code = s(c, "code");
        return code;
    }

    /** Billing: payments stay unpaid; only a test marks one paid (older screens' payment id). */
    public synchronized void setPaid(int paymentId) {
        legacy.paid(paymentId);
    }

    // ---- HTTP ----

    record Out(int status, String type, byte[] body) {}

    static Out json(int status, JsonElement e) {
        return new Out(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** An application error: v2 answers it in the envelope, the older API as {"code":NNN,"message":"…"}. */
    static final class Err extends RuntimeException {
        final int status, code;
        final JsonElement data;
        Err(int status, int code, String message, JsonElement data) { super(message); this.status = status; this.code = code; this.data = data; }
        Err(String message) { this(400, 0, message, JsonNull.INSTANCE); }
        Err(String message, int code) { this(400, code, message, JsonNull.INSTANCE); }
    }

    /** One request: method, path segments, the merged parameters (query, form, multipart text), files, JSON body. */
    static final class Req {
        final String method, host;
        final String[] seg;
        final HttpExchange x;
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<byte[]>> files = new HashMap<>();
        JsonObject json;

        Req(HttpExchange x) throws java.io.IOException {
            this.x = x;
            method = x.getRequestMethod();
            host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            seg = Arrays.stream(x.getRequestURI().getPath().split("/")).filter(a -> !a.isEmpty()).toArray(String[]::new);
            form(x.getRequestURI().getRawQuery());
            byte[] body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (type.startsWith("application/json") && body.length > 0) json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            else form(new String(body, StandardCharsets.UTF_8));
        }

        String seg(int i) { return seg.length > i ? seg[i] : ""; }
        String p(String k) { return p.get(k); }
        String p(String k, String def) { return p.getOrDefault(k, def); }
        int pi(String k, int def) { try { return Integer.parseInt(p.get(k)); } catch (Exception e) { return def; } }
        String header(String k) { String v = x.getRequestHeaders().getFirst(k); return v == null ? "" : v; }
        byte[] file(String k) { List<byte[]> l = files.get(k); return l == null ? null : l.get(0); }

        private void put(String k, String v) { p.merge(k, v, (a, b) -> a + "," + b); }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            for (int i = indexOf(b, d, 0); i >= 0; ) {
                int h = i + d.length + 2, e = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), h), n = indexOf(b, d, e);
                if (e < 0 || n < 0) break;
                String head = new String(b, h, e - h, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(b, e + 4, n - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) break;
                if (head.contains("filename=")) files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(content);
                else put(name.group(1), new String(content, StandardCharsets.UTF_8));
                i = n;
            }
        }

        private static int indexOf(byte[] b, byte[] d, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
                for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    private void handle(HttpExchange x) {
        if (offline) {
            // no network between the app and this host: the connection drops without an answer
            x.close();
            return;
        }
        try {
            Req r = new Req(x);
            Out o;
            synchronized (this) {
                if (r.seg(0).equals("files")) o = file(r.seg(1));
                else if (r.seg(0).equals("v2")) o = v2.handle(r);
                else o = legacy.handle(r);
            }
            x.getResponseHeaders().set("Content-Type", o.type());
            x.sendResponseHeaders(o.status(), o.body() == null ? -1 : o.body().length);
            if (o.body() != null) x.getResponseBody().write(o.body());
        } catch (Exception e) {
            e.printStackTrace();
            try { x.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            x.close();
        }
    }

    /** An uploaded file, or for a seeded picture name a plain generated image. */
    private Out file(String name) throws java.io.IOException {
        byte[] b = files.get(name);
        if (b == null && (name.endsWith(".png") || name.endsWith(".gif"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 400; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, y % 40 < 2 ? 0x333333 : 0xFFFFFF);
            ImageIO.write(img, name.substring(name.length() - 3), out);
            b = out.toByteArray();
        }
        return b == null ? new Out(404, "text/plain", null) : new Out(200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
    }

    /** Keeps an upload and returns the URL it is served at on this host. */
    String store(byte[] b, String host) {
        String name = "u" + (files.size() + 1) + ".jpg";
        files.put(name, b);
        return "https://" + host + "/files/" + name;
    }

    // ---- seed dates: "@m+90" = the current half hour plus 90 minutes, "@n-45" = this minute less 45 minutes, "@d-3 10:00" = local day today-3 at 10:00,
    // "@M15 19:00" = day 15 of the current month; v2 gets "yyyy-MM-dd HH:mm:ss" UTC (a bare day: "yyyy-MM-dd"),
    // the older API epoch milliseconds.

    private static JsonElement times(JsonElement e, boolean legacy, long now) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), times(en.getValue(), legacy, now)));
            return o;
        }
        if (e.isJsonArray()) return arr(StreamSupport.stream(e.getAsJsonArray().spliterator(), false).map(a -> times(a, legacy, now)));
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString() || !e.getAsString().startsWith("@")) return e;
        String v = e.getAsString();
        Matcher m = Pattern.compile("@([mndM])([+-]?\\d+)(?: (\\d\\d:\\d\\d))?").matcher(v);
        if (!m.matches()) return e;
        int n = Integer.parseInt(m.group(2));
        long t;
        if (m.group(1).equals("m")) t = now - now % 1800000 + n * 60000L;
        else if (m.group(1).equals("n")) t = now - now % 60000 + n * 60000L;
        else {
            LocalDate today = LocalDate.now(ZONE), day = m.group(1).equals("d") ? today.plusDays(n) : today.withDayOfMonth(n);
            if (m.group(3) == null && !legacy) return new JsonPrimitive(day.toString());
            t = LocalDateTime.of(day, m.group(3) == null ? LocalTime.MIDNIGHT : LocalTime.parse(m.group(3))).atZone(ZONE).toInstant().toEpochMilli();
        }
        return legacy ? new JsonPrimitive(t) : new JsonPrimitive(UTC.format(Instant.ofEpochMilli(t)));
    }

    // ---- small JSON helpers shared by both APIs ----

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement j) return j;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Adds key/value pairs to o and returns it. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    /** A copy holding only these keys (missing ones as ""). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) c.add(k, o != null && o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
        return c;
    }

    static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static List<JsonObject> rows(JsonArray a) {
        return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    /** The value as text; "" when missing or null. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        try { return (long) Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static boolean eq(JsonObject o, String k, String v) { return v != null && s(o, k).equals(v); }

    static JsonObject find(JsonArray a, String k, String v) {
        for (JsonObject o : rows(a)) if (eq(o, k, v)) return o;
        return null;
    }

    static int nextId(JsonArray a, String k) {
        return rows(a).stream().mapToInt(o -> (int) l(o, k)).max().orElse(0) + 1;
    }

    /** wall-clock time (not System.currentTimeMillis, which Robolectric fakes in the classes it loads) */
    static long millis() { return Instant.now().toEpochMilli(); }

    static String token(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", ""); }

    static String code6() { return String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)); }

    static String money(double v) { return String.format("%.2f", v); }
}
