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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A loopback HTTP server that answers every Api method at a path whose last segment is the
 * method's name, on any host, and the outside hosts (Taobao search and item description, image
 * files, the apk download) by host and path. The JVM proxy settings route the app's requests here.
 */
public final class BackendServer {

    /** Version offered by checkVersion; null means the one in data.json. */
    public static volatile String offeredVersion;
    /** Whether getRedPacketInfo offers the red packet to users who have not opened it yet. */
    public static volatile boolean redPacketOn = true;

    static final String IMG = "http://img.shopapp.example/";
    static final Object LOCK = new Object();
    static final SecureRandom RND = new SecureRandom();
    private static final Map<String, Handler> API = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> RECEIVED = new HashMap<>();
    private static final Map<String, byte[]> PNGS = new HashMap<>();
    private static HttpServer server;

    // State, rebuilt by reset()
    static JsonObject data;
    static final Map<String, String> signs = new HashMap<>();
    static final Map<String, String> sessions = new HashMap<>();
    static final Map<String, String> sms = new HashMap<>();
    static final Map<String, String> pwdTokens = new HashMap<>();
    static final Set<String> tbTokens = new HashSet<>();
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

    /** Starts the server on a free loopback port (once) and points the JVM proxy at it. */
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
                // The dispatcher thread inherits the daemon flag, so the server never keeps the JVM alive.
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
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The parameters of each request received for that Api method, oldest first. */
    public static List<Map<String, String>> received(String method) {
        synchronized (LOCK) {
            List<Map<String, String>> list = RECEIVED.get(method);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /** The last SMS code issued to this phone (any type), or null. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            return sms.get(phone + "|last");
        }
    }

    /** Publishes a new hot-feed entry built from existing goods; returns its baokuan_id. */
    public static String addHotItem(String title, String... goodsIds) {
        synchronized (LOCK) {
            JsonArray feed = data.getAsJsonArray("hotFeed");
            int max = 0;
            for (JsonElement e : feed) {
                max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "baokuan_id")));
            }
            JsonArray ids = new JsonArray();
            for (String id : goodsIds) {
                ids.add(id);
            }
            feed.add(o("baokuan_id", String.valueOf(max + 1), "type", "2", "title", title, "contents", title,
                    "goods", ids, "daysAgo", 0));
            return String.valueOf(max + 1);
        }
    }

    /** Reloads data.json and forgets every session, code, record and knob setting. */
    public static void reset() {
        synchronized (LOCK) {
            try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            signs.clear();
            sessions.clear();
            sms.clear();
            pwdTokens.clear();
            tbTokens.clear();
            marks.clear();
            avatars.clear();
            RECEIVED.clear();
            offeredVersion = null;
            redPacketOn = true;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            String name = trimmed.substring(trimmed.lastIndexOf('/') + 1);
            Req r = new Req(ex.getRequestMethod(), host, path, p, ex.getRequestHeaders(), body);
            synchronized (LOCK) {
                Handler h = API.get(name);
                if (h == null) {
                    name = Shop.outsideName(r);
                    h = Shop::outside;
                }
                if (name != null) {
                    RECEIVED.computeIfAbsent(name, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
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
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(k, v);
            }
        }
    }

    /** One request: its parameters (query and form merged) and the caller it identifies. */
    static final class Req {
        final String method, host, path;
        final Map<String, String> p;
        final Headers h;
        final byte[] body;

        Req(String method, String host, String path, Map<String, String> p, Headers h, byte[] body) {
            this.method = method;
            this.host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            this.path = path;
            this.p = p;
            this.h = h;
            this.body = body;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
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
            try {
                return Integer.parseInt(any(names));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean newApi() {
            String v = h.getFirst("newApi");
            return v != null && !v.isEmpty();
        }

        private List<String> credentials() {
            List<String> list = new ArrayList<>();
            for (String n : new String[]{"Authorization", "token", "access_token", "accessToken", "X-Token"}) {
                List<String> vs = h.get(n);
                if (vs != null) {
                    list.addAll(vs);
                }
            }
            list.add(get("token"));
            list.add(get("access_token"));
            List<String> out = new ArrayList<>();
            for (String c : list) {
                c = c == null ? "" : c.replaceFirst("(?i)^bearer\\s+", "").trim();
                if (!c.isEmpty()) {
                    out.add(c);
                }
            }
            return out;
        }

        /** The signed-in user, or null when no credential (or no valid one) came. */
        JsonObject userOrNull() {
            for (String c : credentials()) {
                String uid = sessions.get(c);
                JsonObject u = uid != null ? userBy("uid", uid) : userBy("token", c);
                if (u != null) {
                    return u;
                }
            }
            return null;
        }

        /** The signed-in user; a new-API call without a valid credential gets HTTP 401. */
        JsonObject user() {
            JsonObject u = userOrNull();
            if (u == null) {
                if (newApi()) {
                    throw new Fail(401, o("code", 401, "msg", "Unauthenticated."));
                }
                throw fail(-10001, "请先登录");
            }
            return u;
        }

        /** For new-API calls that work signed out too: a stale credential still gets 401. */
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

    static JsonObject ok(Object data) {
        return o("code", 200, "msg", "success", "data", data);
    }

    static Resp json(int status, JsonElement e) {
        return new Resp(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(String type, String s) {
        return new Resp(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- images and files

    /** A 60x60 plain PNG whose colour follows from the key. */
    static synchronized byte[] png(String key) {
        byte[] cached = PNGS.get(key);
        if (cached == null) {
            int rgb = 0x303030 | (key.hashCode() & 0xCFCFCF);
            BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 60; y++) {
                for (int x = 0; x < 60; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", bos);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            cached = bos.toByteArray();
            PNGS.put(key, cached);
        }
        return cached;
    }

    static Resp image(Req r) {
        Matcher m = Pattern.compile("/avatar/(\\w+)\\.").matcher(r.path);
        if (m.find()) {
            if (!"GET".equals(r.method) && r.body.length > 0) {
                avatars.put(m.group(1), r.body);
                return json(200, ok("上传成功"));
            }
            if (avatars.containsKey(m.group(1))) {
                return new Resp(200, "image/png", avatars.get(m.group(1)));
            }
        }
        return new Resp(200, "image/png", png(r.host + r.path.replaceAll("(\\.png)?_\\d+x\\d+\\.jpg$", "")));
    }

    /** The apk payload, honouring "Range: bytes=N-". */
    static Resp apk(Req r) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 32 * 1024) {
            sb.append("BFB-APK-STAND-IN ").append(r.path).append('\n');
        }
        byte[] all = sb.toString().getBytes(StandardCharsets.UTF_8);
        String range = r.h.getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (!m.find()) {
            return new Resp(200, "application/vnd.android.package-archive", all).header("Accept-Ranges", "bytes");
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
        if (from >= all.length) {
            return new Resp(416, "text/plain", new byte[0]).header("Content-Range", "bytes */" + all.length);
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(all, from, part, 0, part.length);
        return new Resp(206, "application/vnd.android.package-archive", part)
                .header("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
    }

    // ---------------------------------------------------------------- JSON and data helpers

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) {
                a.add(el(x));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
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
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject userBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject u : list("users")) {
            if (value.equals(s(u, field))) {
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

    /** "yyyy-MM-dd HH:mm:ss" of a moment that many days back (a fixed hour, so the day is stable). */
    static String date(int daysAgo) {
        LocalDateTime t = LocalDateTime.now().minusDays(daysAgo).withHour(9 + daysAgo % 12).withMinute(daysAgo * 7 % 60).withSecond(0);
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static int days(JsonObject o) {
        return (int) d(o, "daysAgo");
    }

    /** The page (1-based) of the list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Field filter in the app's "search=k:v;k:v&searchFields=k:op;k:op&searchJoin=and|or" form. */
    static boolean matches(Req r, java.util.function.Function<String, String> field) {
        String fields = r.get("searchFields");
        boolean or = "or".equalsIgnoreCase(r.get("searchJoin")) || fields.matches(".*searchJ[io]+n=or.*");
        fields = fields.replaceAll("&.*", "");
        Map<String, String> ops = new HashMap<>();
        for (String f : fields.split(";")) {
            int c = f.lastIndexOf(':');
            if (c > 0) {
                ops.put(f.substring(0, c), f.substring(c + 1));
            }
        }
        boolean any = false;
        boolean all = true;
        boolean some = false;
        for (String cond : r.get("search").split(";")) {
            int c = cond.indexOf(':');
            if (c <= 0) {
                continue;
            }
            String k = cond.substring(0, c);
            String v = cond.substring(c + 1);
            String op = ops.getOrDefault(k, v.contains(",") ? "between" : "=");
            String a = field.apply(k);
            boolean hit;
            switch (op) {
                case "like":
                    hit = a.toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT));
                    break;
                case "between":
                    String[] b = v.split(",");
                    hit = num(a) >= num(b[0]) && (b.length < 2 || num(a) <= num(b[1]));
                    break;
                case ">":
                    hit = num(a) > num(v);
                    break;
                case "<":
                    hit = num(a) < num(v);
                    break;
                case ">=":
                    hit = num(a) >= num(v);
                    break;
                case "<=":
                    hit = num(a) <= num(v);
                    break;
                default:
                    hit = k.equals("code") ? (" " + a + " ").contains(" " + v + " ") : a.equals(v);
            }
            any = true;
            some |= hit;
            all &= hit;
        }
        return !any || (or ? some : all);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
