// Stands in for the app's backend (member/other/api hosts) and the outside hosts it calls, reached through the JVM proxy.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Loopback server: every Api method answers at a path whose last segment is its name, on any host;
 * other requests (images, the apk, Taobao's hosts) are answered by host and path.
 */
public final class BackendServer {

    /** Version offered by checkVersion; null means the one in data.json. */
    public static volatile String offeredVersion;
    /** Whether getRedPacketInfo offers the red packet (to users who have not opened it). */
    public static volatile boolean redPacketOn = true;
    /** System.nanoTime() of the last request received, so a test can wait for calls still on their way. */
    public static volatile long lastRequestNanos;

    static final String IMG = "http://img.shopapp.example/";
    static final SecureRandom RND = new SecureRandom();
    private static final Object LOCK = new Object();
    private static final Map<String, Handler> API = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> RECEIVED = new HashMap<>();
    private static final Map<String, byte[]> PNGS = new HashMap<>();
    private static HttpServer server;

    static JsonObject data;
    static final Map<String, String> signs = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, String> pwdTokens = new HashMap<>();
    static final Set<String> marks = new HashSet<>();
    static final Map<String, byte[]> avatars = new HashMap<>();

    static {
        Accounts.register(API);
        Shop.register(API);
        Member.register(API);
        reset();
    }

    private BackendServer() {
    }

    interface Handler {
        Object handle(Req r);
    }

    /** Starts the server once on a free loopback port and points the JVM proxy at it. */
    public static synchronized int start() {
        if (server == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", BackendServer::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread so that the dispatcher thread is a daemon too.
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        String port = String.valueOf(server.getAddress().getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        return server.getAddress().getPort();
    }

    /** The parameters of each request received for that Api method, oldest first. */
    public static List<Map<String, String>> received(String method) {
        synchronized (LOCK) {
            return new ArrayList<>(RECEIVED.getOrDefault(method, Collections.emptyList()));
        }
    }

    /** The last SMS code issued to this phone, or null. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return sms.get(phone + "|last");
        }
    }

    /** Publishes a hot-feed entry made of existing goods (as a push would announce); returns its baokuan_id. */
    public static String addHotItem(String title, String... goodsIds) {
        synchronized (LOCK) {
            int id = 0;
            for (JsonObject f : list("hotFeed")) {
                id = Math.max(id, (int) d(f, "baokuan_id") + 1);
            }
            List<String> goods = new ArrayList<>();
            Collections.addAll(goods, goodsIds);
            data.getAsJsonArray("hotFeed").add(o("baokuan_id", String.valueOf(id), "type", "2", "title", title, "contents", title, "goods", goods, "daysAgo", 0));
            return String.valueOf(id);
        }
    }

    /** Lists n more goods of a platform (1 Taobao, 2 JD, 3 PDD) titled "title i", each with its own price and sales. */
    public static void addGoods(int platform, String title, int n) {
        synchronized (LOCK) {
            for (int i = 1; i <= n; i++) {
                data.getAsJsonArray("goods").add(o("id", String.valueOf(platform * 100000 + 90000 + i), "p", platform, "title", title + " " + i,
                        "nick", title, "price", 10 + i * 7 % 13 * 10, "coupon", i % 4 * 5, "sell", 100 + i * 5 % 13 * 100, "fanli", 1, "cid", "99", "sort", i));
            }
        }
    }

    /** Adds count copies of an existing item (ids and titles numbered, ranked just below it), as new stock would; returns their ids. */
    public static List<String> copyGoods(String goodsId, int count) {
        synchronized (LOCK) {
            JsonObject g = Shop.good(goodsId);
            List<String> ids = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                JsonObject c = g.deepCopy();
                ids.add(goodsId + String.format(Locale.ROOT, "%02d", i));
                c.addProperty("id", ids.get(i - 1));
                c.addProperty("title", s(g, "title") + " " + i);
                c.addProperty("sort", d(g, "sort") - i * 0.01);
                data.getAsJsonArray("goods").add(c);
            }
            return ids;
        }
    }

    /** Reloads data.json and forgets sessions, codes, marks, received requests and knob settings. */
    public static void reset() {
        synchronized (LOCK) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (Map<?, ?> m : new Map<?, ?>[]{signs, sessions, sms, pwdTokens, avatars, RECEIVED}) {
                m.clear();
            }
            marks.clear();
            offeredVersion = null;
            redPacketOn = true;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        lastRequestNanos = System.nanoTime();
        Resp resp;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("form-urlencoded")) {
                parseForm(bos.toString("UTF-8"), p);
            }
            String name = path.replaceAll("/+$", "").replaceAll(".*/", "");
            Req r = new Req(ex.getRequestMethod(), host, path, p, ex.getRequestHeaders(), bos.toByteArray());
            synchronized (LOCK) {
                Handler h = API.get(name);
                if (h == null) {
                    name = Shop.outsideName(r);
                    h = Shop::outside;
                }
                if (name != null) {
                    RECEIVED.computeIfAbsent(name, k -> new ArrayList<>()).add(Collections.unmodifiableMap(p));
                }
                try {
                    Object out = h.handle(r);
                    resp = out instanceof Resp ? (Resp) out : json(200, (JsonElement) out);
                } catch (Fail f) {
                    resp = json(f.status, f.body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = json(500, o("code", 500, "msg", String.valueOf(e)));
        }
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", resp.type);
        boolean noBody = resp.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        }
        ex.close();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }

    /** One request: its parameters (query and form merged) and the caller its credential names. */
    static final class Req {
        final String method, host, path;
        final Map<String, String> params;
        final Headers headers;
        final byte[] body;

        Req(String method, String host, String path, Map<String, String> params, Headers headers, byte[] body) {
            this.method = method;
            this.host = host.toLowerCase(Locale.ROOT);
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        String get(String k) {
            return params.getOrDefault(k, "").trim();
        }

        /** The first non-empty parameter of these names. */
        String any(String... names) {
            for (String n : names) {
                if (!get(n).isEmpty()) {
                    return get(n);
                }
            }
            return "";
        }

        int num(int def, String... names) {
            return any(names).matches("\\d+") ? Integer.parseInt(any(names)) : def;
        }

        boolean newApi() {
            return headers.getFirst("newApi") != null && !headers.getFirst("newApi").isEmpty();
        }

        /** Tokens from the Authorization ("Bearer x"), token, access_token headers or parameters. */
        List<String> credentials() {
            List<String> out = new ArrayList<>();
            for (String n : new String[]{"Authorization", "token", "access_token", "accessToken"}) {
                List<String> vs = new ArrayList<>(headers.getOrDefault(n, Collections.emptyList()));
                vs.add(get(n));
                for (String c : vs) {
                    c = c.replaceFirst("(?i)^bearer\\s+", "").trim();
                    if (!c.isEmpty()) {
                        out.add(c);
                    }
                }
            }
            return out;
        }

        /** The user of a live session token or of a user's stored token, else null. */
        JsonObject userOrNull() {
            for (String c : credentials()) {
                JsonObject u = sessions.containsKey(c) ? userBy("uid", sessions.get(c)) : userBy("token", c);
                if (u != null) {
                    return u;
                }
            }
            return null;
        }

        /** The signed-in user; otherwise code -10001, or HTTP 401 for a stale token on a call with the "newApi" header. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) {
                checkNewApi();
                throw fail(-10001, "请先登录");
            }
            return u;
        }

        /** New-API calls get 401 when they bring a token that is no (longer a) valid one. */
        void checkNewApi() {
            if (newApi() && !credentials().isEmpty() && userOrNull() == null) {
                throw new Fail(401, o("code", 401, "msg", "Unauthenticated."));
            }
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Resp header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(String.valueOf(body), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Fail fail(int code, String msg) {
        return new Fail(200, o("code", code, "msg", msg, "data", null));
    }

    static void failIf(boolean bad, int code, String msg) {
        if (bad) {
            throw fail(code, msg);
        }
    }

    static JsonObject ok(Object data) {
        return o("code", 200, "msg", "success", "data", data);
    }

    static Resp json(int status, JsonElement e) {
        return new Resp(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A 60x60 plain PNG whose colour follows from the key. */
    static synchronized byte[] png(String key) {
        return PNGS.computeIfAbsent(key, k -> {
            BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 3600; i++) {
                img.setRGB(i % 60, i / 60, 0x303030 | (k.hashCode() & 0xCFCFCF));
            }
            return png(img);
        });
    }

    /** The image as PNG bytes. */
    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    /** Any image path; ".../avatar/<uid>.png" also takes an upload (POST/PUT) and then returns it. */
    static Resp image(Req r) {
        Matcher m = Pattern.compile("/avatar/(\\w+)\\.").matcher(r.path);
        String uid = m.find() ? m.group(1) : "";
        if (!uid.isEmpty() && !"GET".equals(r.method) && r.body.length > 0) {
            avatars.put(uid, r.body);
            return json(200, ok("上传成功"));
        }
        byte[] img = avatars.containsKey(uid) ? avatars.get(uid) : png(r.host + r.path.replaceAll("(\\.png)?_\\d+x\\d+\\.jpg$", ""));
        return new Resp(200, "image/png", img);
    }

    /** The apk payload (32 KB), honouring "Range: bytes=N-" with 206, or 416 past the end. */
    static Resp apk(Req r) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 32768) {
            sb.append("BFB-APK-STAND-IN ").append(r.path).append('\n');
        }
        // A real Android package is a ZIP archive, but this payload is only one line of text
        // repeated until it reaches 32 KB, so code that unpacks, parses or verifies the downloaded
        // apk will not accept it.
        byte[] all = sb.toString().getBytes(StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(r.headers.getFirst("Range")));
        String type = "application/vnd.android.package-archive";
        if (!m.find()) {
            return new Resp(200, type, all).header("Accept-Ranges", "bytes");
        }
        int from = Integer.parseInt(m.group(1));
        if (from >= all.length) {
            return new Resp(416, type, new byte[0]).header("Content-Range", "bytes */" + all.length);
        }
        return new Resp(206, type, java.util.Arrays.copyOfRange(all, from, all.length))
                .header("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
    }

    static JsonElement el(Object v) {
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            ((Iterable<?>) v).forEach(x -> a.add(el(x)));
            return a;
        }
        return v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        return num(s(o, k));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static JsonObject userBy(String field, String value) {
        for (JsonObject u : list("users")) {
            if (!value.isEmpty() && value.equals(s(u, field))) {
                return u;
            }
        }
        return null;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String token(String prefix) {
        return prefix + Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records keep "daysAgo"; this is that day as "yyyy-MM-dd HH:mm:ss" (a fixed hour per day count). */
    static String date(int daysAgo) {
        return LocalDateTime.now().minusDays(daysAgo).withHour(9 + daysAgo % 12).withMinute(daysAgo * 7 % 60).withSecond(0)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static int days(JsonObject o) {
        return (int) d(o, "daysAgo");
    }

    /** Page {@code page} (1-based) of the list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * The app's field filter: search "k:v;k:v", searchFields "k:op;..." (=, like, between "a,b", >, <;
     * a value with a comma defaults to between, others to =), searchJoin and|or (default and).
     */
    static boolean matches(Req r, Function<String, String> field) {
        String fields = r.get("searchFields");
        boolean or = "or".equalsIgnoreCase(r.get("searchJoin")) || fields.matches(".*searchJ[io]+n=or.*");
        Map<String, String> ops = new HashMap<>();
        for (String f : fields.replaceAll("&.*", "").split(";")) {
            if (f.lastIndexOf(':') > 0) {
                ops.put(f.substring(0, f.lastIndexOf(':')), f.substring(f.lastIndexOf(':') + 1));
            }
        }
        int conds = 0;
        int hits = 0;
        for (String cond : r.get("search").split(";")) {
            String[] kv = cond.split(":", 2);
            if (kv.length < 2 || kv[0].isEmpty()) {
                continue;
            }
            String a = field.apply(kv[0]);
            String v = kv[1];
            String[] b = v.split(",");
            boolean hit;
            switch (ops.getOrDefault(kv[0], v.contains(",") ? "between" : "=")) {
                case "like":
                    hit = a.toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT));
                    break;
                case "between":
                    hit = num(a) >= num(b[0]) && (b.length < 2 || num(a) <= num(b[1]));
                    break;
                case ">":
                    hit = num(a) > num(v);
                    break;
                case "<":
                    hit = num(a) < num(v);
                    break;
                default:
                    hit = (" " + a + " ").contains(" " + v + " ") && (kv[0].equals("code") || a.equals(v));
            }
            conds++;
            hits += hit ? 1 : 0;
        }
        return conds == 0 || (or ? hits > 0 : hits == conds);
    }
}
