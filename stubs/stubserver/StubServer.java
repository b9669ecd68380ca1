// Stand-in for the app's API server (not to be had): a loopback HTTP server answering from stubs/stubserver/seed.json.
package stubserver;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's API server (it can't be had): a small HTTP server on 127.0.0.1 that answers
 * the paths the app calls in the envelope bean.BaseJson reads, {"state":1,"msg":"...","data":...}
 * (state 0 = failure with a message). Every answer comes from the records of the seed file and the
 * request: seed.json holds "records" (named collections of plain JSON objects) and "routes" (path ->
 * collection + operation). Adds, edits and deletes change the records in memory only. A GET of a picture
 * (/upload/...) answers its bytes: an uploaded one's own, a placeholder per folder (pictures/) for one that a
 * record names; the fixed picture hosts of the beans reach it as the HTTP proxy.
 *
 * Use from a test: {@code StubServer s = StubServer.start(0); System.setProperty("yx.server", s.baseUrl());}
 * Run alone: {@code java -cp <classes>:<gson> stubserver.StubServer 18080 [seed.json]}
 */
public class StubServer {

    public static final String DEFAULT_SEED = "stubs/stubserver/seed.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Random RANDOM = new SecureRandom();

    private final Map<String, JsonObject> routes = new HashMap<>();
    /** Routes by "pattern" (a regex on the path; its groups become the request parameters named by "groups"). */
    private final List<JsonObject> patternRoutes = new ArrayList<>();
    private final Map<String, JsonArray> records = new HashMap<>();
    /** Uploaded files by name ("upload/..."), kept in memory beside the records; downloads read them first. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** token -> login name of the account */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> {code, random} of the last captcha sent */
    private final Map<String, String[]> captchas = new HashMap<>();
    private HttpServer server;
    /** The folder of the seed file: downloads are read from there. */
    private java.nio.file.Path seedDir;

    private StubServer(JsonObject seed) {
        JsonObject recs = seed.getAsJsonObject("records");
        for (Map.Entry<String, JsonElement> e : recs.entrySet()) {
            records.put(e.getKey(), (JsonArray) fromNow(e.getValue()));
        }
        for (JsonElement r : seed.getAsJsonArray("routes")) {
            JsonObject route = r.getAsJsonObject();
            if (route.has("path")) routes.put(route.get("path").getAsString(), route);
            if (route.has("paths")) {
                for (JsonElement p : route.getAsJsonArray("paths")) routes.put(p.getAsString(), route);
            }
            if (route.has("pattern")) patternRoutes.add(route);
        }
    }

    /** Record values "$now", "$now-3d", "$now+30h" (d, h, m) become that time from the start, so that times stay recent. */
    private static JsonElement fromNow(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(fromNow(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, fromNow(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("\\$now([+-]\\d+[dhm])?")) {
            String s = e.getAsString();
            long n = s.length() > 4 ? Long.parseLong(s.substring(4, s.length() - 1)) : 0;
            long unit = s.endsWith("d") ? 86400000L : s.endsWith("h") ? 3600000L : 60000L;
            return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + n * unit)));
        }
        return e;
    }

    // ---------------------------------------------------------------- start / stop

    public static StubServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the records of the given seed file. */
    public static StubServer start(int port, String seedPath) {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            StubServer stub = new StubServer(JsonParser.parseReader(reader).getAsJsonObject());
            stub.seedDir = Paths.get(seedPath).toAbsolutePath().getParent();
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            stub.server.createContext("/", stub::handle);
            stub.server.start();
            log("listening on " + stub.baseUrl() + " (seed " + seedPath + ")");
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("stub server not started: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The code of the last captcha sent to this phone (also in the send answer and the log), or null. */
    public synchronized String captchaOf(String phone) {
        String[] c = captchas.get(phone);
        return c == null ? null : c[0];
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        try {
            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(exchange.getRequestURI().getRawQuery(), params);
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            if (path.startsWith("/upload/") && "GET".equals(exchange.getRequestMethod())) {
                sendPicture(exchange, exchange.getRequestURI().getPath().replaceAll("/+", "/").substring(1));
                return;
            }
            Request req = new Request(path, params, token);
            readBody(exchange, params, req.uploads);
            JsonObject route = routes.containsKey(path) ? routes.get(path) : byPattern(path, params);
            if (route != null && "file".equals(str(route, "op", ""))) {
                sendFile(exchange, route, req);
                return;
            }
            if (route == null) {
                answer = envelope(0, "接口不存在：" + path, JsonNull.INSTANCE);
            } else {
                JsonElement data = answer(route, req);
                answer = envelope(1, str(route, "msg", "成功"), data);
                // "top" [names]: these fields of the data also stand at the answer's top level
                if (route.has("top") && data.isJsonObject()) {
                    for (JsonElement t : route.getAsJsonArray("top")) answer.add(t.getAsString(), data.getAsJsonObject().get(t.getAsString()));
                }
            }
        } catch (Fail f) {
            answer = envelope(f.state, f.getMessage(), JsonNull.INSTANCE);
            if (f.code != 0) answer.addProperty("code", f.code);
        } catch (RuntimeException e) {
            answer = envelope(0, "服务器错误：" + e, JsonNull.INSTANCE);
        }
        answer = (JsonObject) withoutPasswords(answer);
        log(exchange.getRequestMethod() + " " + path + " -> " + answer.get("state") + " " + answer.get("msg"));
        send(exchange, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The route whose "pattern" matches the whole path; its groups go into the parameters named by "groups". */
    private JsonObject byPattern(String path, Map<String, String> params) {
        for (JsonObject route : patternRoutes) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile(route.get("pattern").getAsString()).matcher(path);
            if (!m.matches()) continue;
            JsonArray groups = route.getAsJsonArray("groups");
            for (int i = 0; groups != null && i < groups.size() && i < m.groupCount(); i++) params.put(groups.get(i).getAsString(), m.group(i + 1));
            return route;
        }
        return null;
    }

    /** A download: the bytes of the file that the record's "field" (default "url") names, beside the seed file. */
    private void sendFile(HttpExchange exchange, JsonObject route, Request req) throws IOException {
        String name = str(one(route, req), str(route, "field", "url"), "");
        byte[] bytes;
        try {
            bytes = files.containsKey(name) ? files.get(name) : Files.readAllBytes(seedDir.resolve(name).normalize());
        } catch (IOException e) {
            throw new Fail(0, "文件不存在：" + name);
        }
        log(exchange.getRequestMethod() + " " + req.path + " -> file " + name + " (" + bytes.length + " bytes)");
        send(exchange, "application/octet-stream", bytes);
    }

    /**
     * A picture ("upload/..."): an uploaded one with its own bytes; one that a record names with the placeholder of
     * its folder (pictures/<folder>.png beside the seed file); any other 404.
     */
    private void sendPicture(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = files.get(name);
        String type = bytes == null ? "image/png" : java.net.URLConnection.guessContentTypeFromName(name);
        if (bytes == null && records.values().stream().anyMatch(c -> names(c, name))) {
            java.nio.file.Path placeholder = seedDir.resolve("pictures/" + name.split("/")[1] + ".png");
            if (Files.exists(placeholder)) bytes = Files.readAllBytes(placeholder);
        }
        log(exchange.getRequestMethod() + " /" + name + " -> " + (bytes == null ? "404" : "picture (" + bytes.length + " bytes)"));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, type == null ? "image/jpeg" : type, bytes);
    }

    /** Whether some value in e is the text s. */
    private static boolean names(JsonElement e, String s) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (names(x.getValue(), s)) return true;
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (names(x, s)) return true;
        }
        return e.isJsonPrimitive() && e.getAsString().equals(s);
    }

    private static JsonObject envelope(int state, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    /** A copy of the answer without any "password" field: stored passwords are never sent. */
    private static JsonElement withoutPasswords(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getKey().equals("password")) o.add(x.getKey(), withoutPasswords(x.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(withoutPasswords(x));
            return a;
        }
        return e;
    }

    private static void parseUrlEncoded(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // a bare % or the like: keep as sent
        }
    }

    /** Form body, multipart (text fields; a file part gives its file name, and every file part goes to uploads) or a JSON object. */
    private static void readBody(HttpExchange exchange, Map<String, String> into, List<Upload> uploads) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) return;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b < 0) return;
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                boolean isFile = file.find();
                into.put(name.group(1), isFile ? "upload/" + file.group(1)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                if (isFile) uploads.add(new Upload(name.group(1), file.group(1), value.getBytes(StandardCharsets.ISO_8859_1)));
            }
        } else if (type.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!json.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                into.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), into);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- operations

    private static class Request {
        final String path;
        final Map<String, String> params;
        final String token;
        /** The records found or made by an add's or update's "with" specs, by name ("$name.field" in "set") */
        final Map<String, JsonObject> with = new HashMap<>();
        /** The file parts of a multipart body, each one kept */
        final List<Upload> uploads = new ArrayList<>();

        Request(String path, Map<String, String> params, String token) {
            this.path = path;
            this.params = params;
            this.token = token;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** One file part of a multipart body: its part name, file name and bytes. */
    private static class Upload {
        final String part;
        final String name;
        final byte[] bytes;

        Upload(String part, String name, byte[] bytes) {
            this.part = part;
            this.name = name;
            this.bytes = bytes;
        }
    }

    private static class Fail extends RuntimeException {
        final int state;
        final int code;

        Fail(int state, String msg) {
            this(state, msg, 0);
        }

        Fail(int state, String msg, int code) {
            super(msg);
            this.state = state;
            this.code = code;
        }
    }

    /** The data part of the answer for one route (or one part of a route). */
    private JsonElement answer(JsonObject spec, Request req) {
        // "ifParam" {param: spec}: a request carrying that parameter is answered by that spec instead
        if (spec.has("ifParam")) {
            for (Map.Entry<String, JsonElement> alt : spec.getAsJsonObject("ifParam").entrySet()) {
                if (!req.get(alt.getKey()).isEmpty()) return answer(alt.getValue().getAsJsonObject(), req);
            }
        }
        String op = str(spec, "op", "list");
        JsonElement data;
        switch (op) {
            case "list":
                data = toArray(page(select(spec, req), spec, req, false));
                break;
            case "page":
                data = pageObject(select(spec, req), spec, req);
                break;
            case "one":
                data = one(spec, req);
                break;
            case "first": {
                List<JsonObject> found = select(spec, req);
                if (found.isEmpty()) throw new Fail(0, str(spec, "empty", "暂无数据"));
                JsonObject r = spec.has("parts") ? found.get(0).deepCopy() : found.get(0);
                addParts(r, found, spec, req);
                data = r;
                break;
            }
            case "distinct":
                data = distinct(select(spec, req), spec);
                break;
            case "newest":
                data = newest(spec, req);
                break;
            case "count":
                data = new JsonPrimitive(select(spec, req).size());
                break;
            case "object": {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, JsonElement> part : spec.getAsJsonObject("parts").entrySet()) {
                    JsonElement v = part.getValue();
                    o.add(part.getKey(), v.isJsonObject() && v.getAsJsonObject().has("op") ? answer(v.getAsJsonObject(), req) : v);
                }
                data = o;
                break;
            }
            case "add":
                data = add(spec, req);
                break;
            case "update": {
                JsonObject r = one(spec, req);
                // "copy" {unless {field: accountField}, idField, set}: a record whose fields differ from the logged-in
                // account's stays as it was; the update goes to a copy of it, added with the next id and "set"
                JsonObject copy = spec.has("copy") ? spec.getAsJsonObject("copy") : null;
                boolean other = false;
                for (Map.Entry<String, String> u : fieldMap(copy == null ? null : copy.get("unless")).entrySet()) {
                    if (!matches(r.get(u.getKey()), text(me(req).get(u.getValue())))) other = true;
                }
                if (other) r = r.deepCopy();
                merge(r, spec, req);
                if (other) {
                    long id = max(collection(spec), "id") + 1;
                    r.addProperty("id", id);
                    if (copy.has("idField")) r.addProperty(copy.get("idField").getAsString(), id);
                    for (Map.Entry<String, JsonElement> s : copy.getAsJsonObject("set").entrySet()) r.add(s.getKey(), value(s.getValue(), spec, req));
                    collection(spec).add(r);
                }
                data = r;
                break;
            }
            case "flip": {
                // e.g. collect / uncollect: the 0/1 field "field" of the record turns over
                JsonObject r = one(spec, req);
                String field = str(spec, "field", "isCollect");
                r.addProperty(field, "1".equals(str(r, field, "0")) ? 0 : 1);
                data = r;
                break;
            }
            case "delete":
                data = new JsonPrimitive(delete(spec, req));
                break;
            case "toggle": {
                List<JsonObject> found = select(spec, req);
                if (found.isEmpty()) {
                    data = add(spec, req);
                } else {
                    collection(spec).remove(found.get(0));
                    data = JsonNull.INSTANCE;
                }
                break;
            }
            case "ok":
                data = JsonNull.INSTANCE;
                break;
            case "time": {
                JsonObject o = new JsonObject();
                o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                o.addProperty("timestamp", System.currentTimeMillis());
                data = o;
                break;
            }
            case "login":
                data = login(req);
                break;
            case "logout":
                tokens.remove(req.token);
                data = JsonNull.INSTANCE;
                break;
            case "me":
                data = me(req);
                break;
            case "refreshToken": {
                JsonObject o = new JsonObject();
                o.addProperty("token", newToken(me(req)));
                data = o;
                break;
            }
            case "sendCaptcha":
                data = sendCaptcha(req);
                break;
            case "checkCaptcha":
                checkCaptcha(req);
                data = JsonNull.INSTANCE;
                break;
            case "register":
                data = register(spec, req);
                break;
            case "resetPassword": {
                checkCaptcha(req);
                JsonObject account = accountBy(firstOf(req, "phone", "loginName"));
                if (account == null) throw new Fail(0, "该手机号未注册");
                account.addProperty("password", req.get("password"));
                data = JsonNull.INSTANCE;
                break;
            }
            case "changePassword": {
                JsonObject account = me(req);
                String old = firstOf(req, "oldPassword", "oldPwd");
                if (!old.isEmpty() && !old.equals(str(account, "password", ""))) throw new Fail(0, "原密码错误");
                if (req.get("password").isEmpty()) throw new Fail(0, "密码不能为空");
                account.addProperty("password", req.get("password"));
                data = JsonNull.INSTANCE;
                break;
            }
            default:
                throw new Fail(0, "未知操作：" + op);
        }
        if (spec.has("wrap")) {
            JsonObject o = new JsonObject();
            o.add(spec.get("wrap").getAsString(), data);
            data = o;
        }
        return data;
    }

    private JsonArray collection(JsonObject spec) {
        String name = str(spec, "from", "");
        JsonArray c = records.get(name);
        if (c == null) {
            c = new JsonArray();
            records.put(name, c);
        }
        return c;
    }

    /**
     * The records of "from" that pass every condition of the spec:
     * "filter" {param: field} (or [names]) equal to a non-empty request parameter (a comma list
     * matches any of its items; a record list field matches when it holds the value), "search"
     * {param: [fields]} containing it, "where" {field: value} fixed, "own" {field: accountField}
     * equal to the logged-in account's field, "range" {field: [fromParam, toParam]} between the sent
     * bounds. Sorted by "sort" ("-field" = descending).
     */
    private List<JsonObject> select(JsonObject spec, Request req) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, String> filter = fieldMap(spec.get("filter"));
        JsonObject account = spec.has("own") ? me(req) : null;
        // "from" may name several collections, read together
        JsonArray from = new JsonArray();
        if (spec.has("from") && spec.get("from").isJsonArray()) {
            for (JsonElement name : spec.getAsJsonArray("from")) from.addAll(records.getOrDefault(name.getAsString(), new JsonArray()));
        } else {
            from = collection(spec);
        }
        for (JsonElement e : from) {
            JsonObject r = e.getAsJsonObject();
            boolean ok = true;
            for (Map.Entry<String, String> f : filter.entrySet()) {
                String v = req.get(f.getKey());
                if (!v.isEmpty() && !matches(r.get(f.getValue()), v)) ok = false;
            }
            if (spec.has("search")) {
                for (Map.Entry<String, JsonElement> s : spec.getAsJsonObject("search").entrySet()) {
                    String v = req.get(s.getKey()).toLowerCase();
                    if (v.isEmpty()) continue;
                    boolean hit = false;
                    for (JsonElement field : s.getValue().getAsJsonArray()) {
                        JsonElement fv = r.get(field.getAsString());
                        if (fv != null && !fv.isJsonNull() && text(fv).toLowerCase().contains(v)) hit = true;
                    }
                    if (!hit) ok = false;
                }
            }
            if (spec.has("where")) {
                for (Map.Entry<String, JsonElement> w : spec.getAsJsonObject("where").entrySet()) {
                    if (!matches(r.get(w.getKey()), text(w.getValue()))) ok = false;
                }
            }
            if (account != null) {
                for (Map.Entry<String, String> o : fieldMap(spec.get("own")).entrySet()) {
                    if (!matches(r.get(o.getKey()), text(account.get(o.getValue())))) ok = false;
                }
            }
            if (spec.has("range")) {
                for (Map.Entry<String, JsonElement> g : spec.getAsJsonObject("range").entrySet()) {
                    JsonArray bounds = g.getValue().getAsJsonArray();
                    if (!inRange(r.get(g.getKey()), req.get(bounds.get(0).getAsString()), req.get(bounds.get(1).getAsString()))) ok = false;
                }
            }
            // "periods" {field: {param, days {code: [from, to]}}}: the sent code keeps the records whose field falls from..to days before today
            if (spec.has("periods")) {
                for (Map.Entry<String, JsonElement> p : spec.getAsJsonObject("periods").entrySet()) {
                    JsonObject period = p.getValue().getAsJsonObject();
                    JsonElement days = period.getAsJsonObject("days").get(req.get(str(period, "param", "defaultTime")));
                    if (days == null) continue;
                    java.time.LocalDate today = java.time.LocalDate.now();
                    String fromDay = today.minusDays(days.getAsJsonArray().get(0).getAsLong()).toString();
                    if (!inRange(r.get(p.getKey()), fromDay, today.minusDays(days.getAsJsonArray().get(1).getAsLong()).toString())) ok = false;
                }
            }
            if (ok) out.add(r);
        }
        // "mark" {field: {recordField: accountField}}: field is 1 on the record whose recordField equals the logged-in account's accountField, else 0
        if (spec.has("mark")) {
            JsonObject me = me(req);
            for (Map.Entry<String, JsonElement> m : spec.getAsJsonObject("mark").entrySet()) {
                for (Map.Entry<String, String> f : fieldMap(m.getValue()).entrySet()) {
                    for (JsonObject r : out) r.addProperty(m.getKey(), text(r.get(f.getKey())).equals(text(me.get(f.getValue()))) ? 1 : 0);
                }
            }
        }
        if (spec.has("sort")) {
            final String sort = spec.get("sort").getAsString();
            final boolean desc = sort.startsWith("-");
            final String field = desc ? sort.substring(1) : sort;
            out.sort((a, b) -> {
                int c = compare(a.get(field), b.get(field));
                return desc ? -c : c;
            });
        }
        // "orderBy": the request parameter that names the field, sorted by "order" (desc, else asc as by default);
        // or {param, fields {sent value: field}, order}: sorted only when an order is sent or given there as default
        if (spec.has("orderBy")) {
            JsonElement ob = spec.get("orderBy");
            JsonObject by = ob.isJsonObject() ? ob.getAsJsonObject() : null;
            String sent = req.get(by == null ? ob.getAsString() : str(by, "param", "sort"));
            final String field = by != null && by.has("fields") ? str(by.getAsJsonObject("fields"), sent, "") : sent;
            final String order = by == null || !req.get("order").isEmpty() ? req.get("order") : str(by, "order", "");
            if (!field.isEmpty() && (by == null || !order.isEmpty())) {
                final boolean down = "desc".equals(order);
                out.sort((a, b) -> {
                    int c = compare(a.get(field), b.get(field));
                    return down ? -c : c;
                });
            }
        }
        return out;
    }

    private static boolean matches(JsonElement value, String wanted) {
        if (value == null || value.isJsonNull()) return false;
        if (text(value).equals(wanted)) return true;
        for (String w : wanted.split(",")) {
            w = w.trim();
            if (value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) {
                    if (text(item).equals(w)) return true;
                }
            } else {
                // a text field may hold a comma list, e.g. "601,602"
                for (String item : text(value).split(",")) {
                    if (item.trim().equals(w)) return true;
                }
            }
        }
        return false;
    }

    /** Whether the value (or one item of its comma list or array) lies between from and to; an empty bound is open. */
    private static boolean inRange(JsonElement value, String from, String to) {
        if (from.isEmpty() && to.isEmpty()) return true;
        List<JsonElement> items = new ArrayList<>();
        if (value != null && value.isJsonArray()) {
            value.getAsJsonArray().forEach(items::add);
        } else {
            for (String item : text(value).split(",")) items.add(new JsonPrimitive(item.trim()));
        }
        for (JsonElement item : items) {
            // a time compares with a date bound by its date part, so the end day counts whole
            JsonElement upTo = text(item).matches("\\d{4}-.*") && text(item).length() > to.length() ? new JsonPrimitive(text(item).substring(0, to.length())) : item;
            if ((from.isEmpty() || compare(item, new JsonPrimitive(from)) >= 0) && (to.isEmpty() || compare(upTo, new JsonPrimitive(to)) <= 0)) return true;
        }
        return false;
    }

    private static int compare(JsonElement a, JsonElement b) {
        String x = a == null || a.isJsonNull() ? "" : text(a);
        String y = b == null || b.isJsonNull() ? "" : text(b);
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    /** One page by pageNumber/pageSize (pageSize default "pageSize" of the spec, else all). */
    private List<JsonObject> page(List<JsonObject> all, JsonObject spec, Request req, boolean always) {
        int size = pageSize(spec, req, all.size(), always);
        int number = pageNumber(req);
        int from = Math.min((number - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    private static int pageNumber(Request req) {
        String n = firstOf(req, "pageNumber", "page");
        try {
            return Math.max(1, Integer.parseInt(n));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static int pageSize(JsonObject spec, Request req, int total, boolean always) {
        String s = req.get("pageSize");
        if (s.isEmpty() && !always) return Math.max(total, 1);
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return spec.has("pageSize") ? spec.get("pageSize").getAsInt() : 10;
        }
    }

    /** A page in the shape the presenters read: the list ("as", default "list") with totalRow, lastPage, ... */
    private JsonObject pageObject(List<JsonObject> all, JsonObject spec, Request req) {
        int size = pageSize(spec, req, all.size(), true);
        int number = pageNumber(req);
        int totalPage = (all.size() + size - 1) / size;
        JsonObject o = new JsonObject();
        o.add(str(spec, "as", "list"), toArray(page(all, spec, req, true)));
        o.addProperty("pageNumber", number);
        o.addProperty("pageSize", size);
        o.addProperty("totalPage", totalPage);
        o.addProperty("totalRow", all.size());
        o.addProperty("firstPage", number == 1);
        o.addProperty("lastPage", number >= totalPage);
        addParts(o, all, spec, req);
        return o;
    }

    /** "parts" {name: spec} of a page or a first: each answered and added; a "distinct" without "from" reads the records found (all pages). */
    private void addParts(JsonObject o, List<JsonObject> found, JsonObject spec, Request req) {
        if (!spec.has("parts")) return;
        for (Map.Entry<String, JsonElement> part : spec.getAsJsonObject("parts").entrySet()) {
            JsonElement v = part.getValue();
            JsonObject p = v.isJsonObject() && v.getAsJsonObject().has("op") ? v.getAsJsonObject() : null;
            o.add(part.getKey(), p == null ? v : "distinct".equals(str(p, "op", "")) && !p.has("from") ? distinct(found, p) : answer(p, req));
        }
    }

    /**
     * "distinct" {fields {name: field} (or [names]), items}: one object per distinct combination of the fields of the
     * records (with "items", of the entries of that list field of each record), holding only those fields under
     * their names; a record or entry lacking one of them is left out.
     */
    private static JsonArray distinct(List<JsonObject> records, JsonObject spec) {
        Map<String, String> fields = fieldMap(spec.get("fields"));
        String list = str(spec, "items", "");
        JsonArray out = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject r : records) {
            List<JsonObject> rows = new ArrayList<>();
            if (list.isEmpty()) {
                rows.add(r);
            } else if (r.get(list) != null && r.get(list).isJsonArray()) {
                for (JsonElement e : r.getAsJsonArray(list)) {
                    if (e.isJsonObject()) rows.add(e.getAsJsonObject());
                }
            }
            for (JsonObject row : rows) {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> f : fields.entrySet()) {
                    if (!text(row.get(f.getValue())).isEmpty()) o.add(f.getKey(), row.get(f.getValue()));
                }
                if (o.size() == fields.size() && seen.add(o.toString())) out.add(o);
            }
        }
        return out;
    }

    /** The record whose "by" fields ({param: field}, default {"id": "id"}) equal the request's. */
    private JsonObject one(JsonObject spec, Request req) {
        Map<String, String> by = spec.has("by") ? fieldMap(spec.get("by")) : fieldMap(new JsonPrimitive("id"));
        for (JsonObject r : select(spec, req)) {
            boolean ok = true;
            for (Map.Entry<String, String> b : by.entrySet()) {
                if (!matches(r.get(b.getValue()), req.get(b.getKey()))) ok = false;
            }
            if (ok) return r;
        }
        throw new Fail(0, str(spec, "empty", "记录不存在"));
    }

    private JsonObject newest(JsonObject spec, Request req) {
        List<JsonObject> found = select(spec, req);
        if (found.isEmpty()) throw new Fail(0, str(spec, "empty", "暂无数据"));
        String field = str(spec, "max", "id");
        JsonObject best = found.get(0);
        for (JsonObject r : found) {
            if (compare(r.get(field), best.get(field)) > 0) best = r;
        }
        return best;
    }

    /** A new record from the request parameters and "set", with the next free id. */
    private JsonObject add(JsonObject spec, Request req) {
        if (spec.has("spend")) spend(spec.getAsJsonObject("spend"), req);
        JsonArray c = collection(spec);
        JsonObject r = new JsonObject();
        long id = max(c, "id");
        r.addProperty("id", id + 1);
        // a collection keyed by another name (e.g. consultId) gets the same number there too
        if (spec.has("idField")) r.addProperty(spec.get("idField").getAsString(), id + 1);
        merge(r, spec, req);
        if (spec.has("own")) {
            JsonObject account = me(req);
            for (Map.Entry<String, String> o : fieldMap(spec.get("own")).entrySet()) {
                r.add(o.getKey(), account.get(o.getValue()));
            }
        }
        // "unique" [fields]: a record equal to a stored one in these fields is refused with "exists"
        if (spec.has("unique")) {
            for (JsonElement e : c) {
                boolean same = true;
                for (JsonElement f : spec.getAsJsonArray("unique")) {
                    if (!text(e.getAsJsonObject().get(f.getAsString())).equals(text(r.get(f.getAsString())))) same = false;
                }
                if (same) throw new Fail(0, str(spec, "exists", "记录已存在"));
            }
        }
        c.add(r);
        // "each" {param, as, parent {field: parentField}, up {parentField: field}, from, set, with, ...}: one more
        // record added by that spec for each item of the comma list parameter, holding the item under "as" and the
        // parent's fields; "up" gives the parent the comma list of these records' field
        if (spec.has("each")) {
            JsonObject each = spec.getAsJsonObject("each");
            Map<String, String> up = fieldMap(each.get("up"));
            for (String field : up.keySet()) r.addProperty(field, "");
            for (String item : items(req.get(str(each, "param", "")))) {
                Map<String, String> one = new LinkedHashMap<>();
                one.put(str(each, "as", ""), item);
                JsonObject child = add(each, new Request(req.path, one, req.token));
                for (Map.Entry<String, String> p : fieldMap(each.get("parent")).entrySet()) child.add(p.getKey(), r.get(p.getValue()));
                for (Map.Entry<String, String> u : up.entrySet()) {
                    String had = str(r, u.getKey(), "");
                    r.addProperty(u.getKey(), (had.isEmpty() ? "" : had + ",") + text(child.get(u.getValue())));
                }
            }
        }
        return r;
    }

    /** The non-empty items of a comma list. */
    private static List<String> items(String list) {
        List<String> out = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) out.add(item.trim());
        }
        return out;
    }

    /** The largest number of the field in the collection, 0 when none (values that are not numbers do not count). */
    private static long max(JsonArray c, String field) {
        long max = 0;
        for (JsonElement e : c) {
            try {
                max = Math.max(max, Long.parseLong(text(e.getAsJsonObject().get(field))));
            } catch (RuntimeException ignored) {
                // not a number
            }
        }
        return max;
    }

    /**
     * "spend" {"price": {from, by, field}, "times": param, "balance": {from, own, field ("a.b")}, "msg"}:
     * the cost (the price record's field times the "times" parameter, default 1) is taken off the
     * balance record's field; a cost above the balance refuses the request with "msg".
     */
    private void spend(JsonObject spend, Request req) {
        JsonObject price = spend.getAsJsonObject("price");
        long cost = Long.parseLong(text(one(price, req).get(str(price, "field", "points"))));
        String times = req.get(str(spend, "times", ""));
        if (!times.isEmpty()) cost *= Long.parseLong(times);
        JsonObject balance = spend.getAsJsonObject("balance");
        List<JsonObject> found = select(balance, req);
        if (found.isEmpty()) throw new Fail(0, str(spend, "msg", "积分不足"));
        String[] path = str(balance, "field", "points").split("\\.");
        JsonObject holder = found.get(0);
        for (int i = 0; i < path.length - 1; i++) holder = holder.getAsJsonObject(path[i]);
        String last = path[path.length - 1];
        long have = Long.parseLong(text(holder.get(last)));
        if (have < cost) throw new Fail(0, str(spend, "msg", "积分不足"));
        holder.addProperty(last, have - cost);
    }

    private void merge(JsonObject r, JsonObject spec, Request req) {
        // "with" {name: spec}: each is answered first (a record found, or one added or updated elsewhere) for "$name.field"
        if (spec.has("with")) {
            for (Map.Entry<String, JsonElement> w : spec.getAsJsonObject("with").entrySet()) {
                req.with.put(w.getKey(), answer(w.getValue().getAsJsonObject(), req).getAsJsonObject());
            }
        }
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (p.getKey().equals("id") && r.has("id")) continue;
            if (p.getKey().equals("pageNumber") || p.getKey().equals("pageSize")) continue;
            if (spec.has("params") && !fieldMap(spec.get("params")).containsKey(p.getKey())) continue; // only these are stored
            if (r.has(p.getKey()) && text(r.get(p.getKey())).equals(p.getValue())) continue; // keep its type
            r.addProperty(p.getKey(), p.getValue());
        }
        if (spec.has("set")) {
            for (Map.Entry<String, JsonElement> s : spec.getAsJsonObject("set").entrySet()) {
                r.add(s.getKey(), value(s.getValue(), spec, req));
            }
        }
        // "files" {part, field, keep, dir}: of the list field's entries only those whose ids the "keep" parameter names
        // stay; each uploaded file of that part is stored under dir and gets an entry {id, imgUrl} (ids go on from
        // the largest in the collection's lists)
        if (spec.has("files")) {
            JsonObject f = spec.getAsJsonObject("files");
            String field = str(f, "field", "imgList");
            List<String> keep = items(req.get(str(f, "keep", "")));
            long next = 0;
            for (JsonElement e : collection(spec)) {
                JsonElement l = e.getAsJsonObject().get(field);
                if (l != null && l.isJsonArray()) next = Math.max(next, max(l.getAsJsonArray(), "id"));
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : r.has(field) ? r.getAsJsonArray(field) : new JsonArray()) {
                if (keep.contains(text(e.getAsJsonObject().get("id")))) list.add(e);
            }
            for (Upload u : req.uploads) {
                if (!u.part.equals(str(f, "part", "images"))) continue;
                String url = str(f, "dir", "upload") + "/" + (++next) + "-" + u.name;
                files.put(url, u.bytes);
                JsonObject img = new JsonObject();
                img.addProperty("id", next);
                img.addProperty("imgUrl", url);
                list.add(img);
            }
            r.add(field, list);
        }
        // "inc" {field ("a.b"): n}: n is added to the number there (missing = 0)
        if (spec.has("inc")) {
            for (Map.Entry<String, JsonElement> i : spec.getAsJsonObject("inc").entrySet()) {
                String[] path = i.getKey().split("\\.");
                JsonObject holder = r;
                for (int k = 0; k < path.length - 1; k++) holder = holder.getAsJsonObject(path[k]);
                String last = path[path.length - 1];
                long have = holder.has(last) ? Long.parseLong(text(holder.get(last))) : 0;
                holder.addProperty(last, have + i.getValue().getAsLong());
            }
        }
    }

    /**
     * "$now" = the time now, "$account.field" = a field of the logged-in account, "$param.name" = a request parameter,
     * "$count.name" = the number of items of a comma list parameter, "$next.field" = one above the largest number of
     * that field in the collection, "$name.field" = a field of a "with" record; anything else as written.
     */
    private JsonElement value(JsonElement v, JsonObject spec, Request req) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return v;
        String s = v.getAsString();
        if (s.equals("$now")) return fromNow(v);
        if (s.startsWith("$account.")) return me(req).get(s.substring(9));
        if (s.startsWith("$param.")) return new JsonPrimitive(req.get(s.substring(7)));
        if (s.startsWith("$count.")) return new JsonPrimitive(items(req.get(s.substring(7))).size());
        if (s.startsWith("$next.")) return new JsonPrimitive(max(collection(spec), s.substring(6)) + 1);
        int dot = s.indexOf('.');
        if (s.startsWith("$") && dot > 0 && req.with.containsKey(s.substring(1, dot))) return req.with.get(s.substring(1, dot)).get(s.substring(dot + 1));
        return v;
    }

    private int delete(JsonObject spec, Request req) {
        Map<String, String> by = spec.has("by") ? fieldMap(spec.get("by")) : fieldMap(new JsonPrimitive("id"));
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject r : select(spec, req)) {
            boolean ok = true;
            for (Map.Entry<String, String> b : by.entrySet()) {
                String v = req.get(b.getKey());
                if (v.isEmpty() || !matches(r.get(b.getValue()), v)) ok = false;
            }
            if (ok) gone.add(r);
        }
        if (gone.isEmpty()) throw new Fail(0, str(spec, "empty", "记录不存在"));
        for (JsonObject r : gone) collection(spec).remove(r);
        return gone.size();
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject accountBy(String name) {
        if (name.isEmpty()) return null;
        for (JsonElement e : records.get("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (name.equals(str(a, "loginName", "")) || name.equals(str(a, "phone", ""))) return a;
        }
        return null;
    }

    /** The logged-in account of the request's Authorization token. */
    private JsonObject me(Request req) {
        String name = req.token == null ? null : tokens.get(req.token);
        JsonObject account = name == null ? null : accountBy(name);
        if (account == null) throw new Fail(0, "登录已失效，请重新登录", 401);
        return account;
    }

    private String newToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(account, "loginName", ""));
        return token;
    }


    private JsonObject login(Request req) {
        JsonObject account = accountBy(req.get("loginName"));
        if (account == null || !req.get("password").equals(str(account, "password", ""))) {
            throw new Fail(0, "用户名或密码错误");
        }
        if ("-1".equals(str(account, "status", "1"))) throw new Fail(0, "该账号已停用");
        JsonObject o = new JsonObject();
        o.addProperty("token", newToken(account));
        o.add("account", account);
        return o;
    }

    private JsonObject sendCaptcha(Request req) {
        String phone = req.get("phone");
        if (phone.isEmpty()) throw new Fail(0, "请输入手机号码！");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String random = UUID.randomUUID().toString().replace("-", "");
        captchas.put(phone, new String[]{code, random});
        log("captcha for " + phone + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("random", random);
        return o;
    }

    /** Checks "code"/"validCode" against the code sent to the phone, and "random" when given. */
    private void checkCaptcha(Request req) {
        String phone = firstOf(req, "phone", "loginName");
        String[] sent = captchas.get(phone);
        String code = firstOf(req, "code", "validCode");
        String random = req.get("random");
        if (code.isEmpty() && random.isEmpty()) throw new Fail(0, "验证码不能为空！");
        if (sent == null) throw new Fail(0, "请先获取验证码");
        if (!code.isEmpty() && !code.equals(sent[0])) throw new Fail(0, "验证码错误");
        if (!random.isEmpty() && !random.equals(sent[1])) throw new Fail(0, "验证码已失效，请重新获取");
    }

    private JsonObject register(JsonObject spec, Request req) {
        String name = firstOf(req, "loginName", "phone");
        if (name.isEmpty() || req.get("password").isEmpty()) throw new Fail(0, "手机号和密码不能为空");
        if (accountBy(name) != null) throw new Fail(0, "该手机号已注册");
        checkCaptcha(req);
        JsonObject referee = null;
        if (spec.has("referee")) {
            referee = accountBy(req.get(spec.get("referee").getAsString()));
            if (referee == null) throw new Fail(0, "推荐人手机号不存在");
        }
        JsonObject account = add(spec, req);
        // a sub-account takes its store (site, business) from the referee's account
        if (referee != null && spec.has("inherit")) {
            for (JsonElement field : spec.getAsJsonArray("inherit")) account.add(field.getAsString(), referee.get(field.getAsString()));
        }
        account.addProperty("loginName", name);
        account.addProperty("phone", name);
        account.addProperty("uuid", UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
        // its own chat token, as the seeded accounts have (the IM log-in refuses an empty one)
        account.addProperty("imToken", "im-" + text(account.get("id")));
        if (!account.has("type")) account.addProperty("type", firstOf(req, "accountType", "type"));
        if (!account.has("avatar")) account.addProperty("avatar", "");
        account.remove("random");
        account.remove("code");
        account.remove("validCode");
        return account;
    }

    // ---------------------------------------------------------------- helpers

    private static String firstOf(Request req, String... names) {
        for (String n : names) {
            if (!req.get(n).isEmpty()) return req.get(n);
        }
        return "";
    }

    /** {"param": "field"} as a map; ["a", "b"] or "a" map each name to itself. */
    private static Map<String, String> fieldMap(JsonElement e) {
        Map<String, String> m = new LinkedHashMap<>();
        if (e == null || e.isJsonNull()) return m;
        if (e.isJsonPrimitive()) {
            m.put(e.getAsString(), e.getAsString());
        } else if (e.isJsonArray()) {
            for (JsonElement n : e.getAsJsonArray()) m.put(n.getAsString(), n.getAsString());
        } else {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), x.getValue().getAsString());
        }
        return m;
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : text(e);
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static void log(String msg) {
        System.out.println("[stubserver] " + msg);
    }
}
