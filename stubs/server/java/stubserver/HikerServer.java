/*
 * Stand-in for the app's backend REST server, which can't be had here. It serves the API as the
 * app calls it (see the layer (a) contract: GET with a query string or POST form, JSON object
 * replies with snake_case keys, paging by total/cur_page/total_pages, 401 for a bad token) from
 * its own in-memory state, seeded at start from a JSON file (stubs/server/seed.json by default).
 * It listens on 127.0.0.1 only. Image URLs it hands out point at itself and are served as plain
 * one-colour placeholder PNGs.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class HikerServer {

    /**
     * A handler answers one route; it returns the reply (an object, or for the legacy paths a bare
     * number, text or array), or throws {@link Status}.
     */
    interface Handler {
        JsonElement handle(Request r) throws Status;
    }

    /** A page handler answers one route with a plain HTML page (GET, and HEAD without the body). */
    interface PageHandler {
        String page(Request r) throws Status;
    }

    /** A non-200 reply. */
    static class Status extends Exception {
        final int code;
        final Map<String, String> headers = new HashMap<String, String>();

        Status(int code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }

    /** One call: its method, path parameters and query/form parameters. */
    static class Request {
        final String method;
        final Map<String, String> params = new HashMap<String, String>();
        /** The body of a POST, as text (a JSON body) and as it came (multipart uploads), and its content type. */
        String body = "";
        byte[] raw = new byte[0];
        String type = "";

        Request(String method) {
            this.method = method;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        long getLong(String key, long dft) {
            try {
                return Long.parseLong(get(key).trim());
            } catch (NumberFormatException e) {
                return dft;
            }
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<String>();
        final Handler handler;
        PageHandler page;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{([a-z_]+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> routes = new ArrayList<Route>();
    /** The state: one list of objects per kind, as seeded and then changed by the calls. */
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    /** access token → user id. */
    public final Map<String, Long> tokens = new HashMap<String, Long>();
    /** Uploaded files by their path on this server ("/img/up/..."), served back as they came. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private HttpServer server;
    private String baseUrl;

    public HikerServer(Reader seed) {
        JsonObject root = JsonParser.parseReader(seed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
        Api.register(this);
    }

    /** Adds a route; a fixed path is tried before the paths with {parameters} (user/qiniu before user/{id}). */
    void route(String method, String path, Handler handler) {
        Route route = new Route(method, path, handler);
        int at = routes.size();
        // A fixed path goes before the paths with parameters that would also take it
        // ("/rest/v1/user/qiniu" before "/rest/v1/user/{user_id}").
        for (int i = 0; route.names.isEmpty() && i < at; i++) {
            if (!routes.get(i).names.isEmpty()) {
                at = i;
            }
        }
        routes.add(at, route);
    }

    void page(String path, PageHandler page) {
        Route route = new Route("GET", path, null);
        route.page = page;
        routes.add(route);
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. */
    public HikerServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The base URL that the app's host setting takes, without a trailing slash. */
    public String url() {
        return baseUrl;
    }

    public List<JsonObject> table(String kind) {
        List<JsonObject> rows = tables.get(kind);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(kind, rows);
        }
        return rows;
    }

    public JsonObject find(String kind, long id) {
        for (JsonObject row : table(kind)) {
            if (row.has("id") && row.get("id").getAsLong() == id) {
                return row;
            }
        }
        return null;
    }

    long nextId(String kind) {
        long max = 0;
        for (JsonObject row : table(kind)) {
            if (row.has("id")) {
                max = Math.max(max, row.get("id").getAsLong());
            }
        }
        return max + 1;
    }

    String newToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user that the call's access token names; 401 when the token is missing or unknown. */
    JsonObject user(Request r) throws Status {
        String token = r.params.containsKey("accessToken") ? r.get("accessToken") : r.get("access_token");
        Long id = tokens.get(token);
        JsonObject user = id == null ? null : find("users", id);
        if (user == null) {
            throw new Status(401);
        }
        return user;
    }

    /** The user that a valid token names, or null for a guest (no or unknown token). */
    JsonObject userOrNull(Request r) {
        try {
            return user(r);
        } catch (Status e) {
            return null;
        }
    }

    /** Turns a stored image path ("/img/x.png") into a URL on this server. */
    String image(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return baseUrl + path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (files.containsKey(path.split("!")[0])) {
                send(ex, 200, "image/jpeg", files.get(path.split("!")[0]));
                return;
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder(path));
                return;
            }
            Request r = new Request(ex.getRequestMethod());
            parse(ex.getRequestURI().getRawQuery(), r.params);
            if ("POST".equals(r.method)) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(ex.getRequestBody());
                r.body = new String(body, StandardCharsets.UTF_8);
                r.raw = body;
                r.type = type == null ? "" : type;
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(body, StandardCharsets.UTF_8), r.params);
                }
            }
            JsonObject update = updateDemanded(r);
            if (update != null) {
                // A header carries ASCII only: other characters go as JSON escapes.
                StringBuilder header = new StringBuilder();
                for (char c : new Gson().toJson(update).toCharArray()) {
                    header.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
                }
                ex.getResponseHeaders().set("X-Error-Message", header.toString());
                send(ex, 403, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                boolean head = route.page != null && "HEAD".equals(r.method);
                if ((route.method.equals(r.method) || head) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        r.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    if (route.page != null) {
                        try {
                            byte[] html = route.page.page(r).getBytes(StandardCharsets.UTF_8);
                            send(ex, 200, "text/html; charset=utf-8", head ? null : html);
                        } catch (Status s) {
                            send(ex, s.code, "text/html; charset=utf-8", head ? null : new byte[0]);
                        }
                        return;
                    }
                    JsonElement reply;
                    try {
                        // One request at a time: the handlers share the tables' lists.
                        synchronized (this) {
                            reply = route.handler.handle(r);
                        }
                    } catch (Status s) {
                        ex.getResponseHeaders().putAll(toHeaders(s.headers));
                        send(ex, s.code, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    send(ex, 200, "application/json; charset=utf-8", (reply.isJsonPrimitive()
                            ? reply.getAsString() : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            System.out.println("stub server: no route for " + r.method + " " + path);
            send(ex, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A call from an app older than the "min_version" of the "app" table's row is refused with the
     * forced-update answer (ack 990001, the reason and the download URL); null lets it through.
     */
    private JsonObject updateDemanded(Request r) {
        String version = r.params.get("app_version");
        if (version == null || table("app").isEmpty()) {
            return null;
        }
        JsonObject app = table("app").get(0);
        String[] have = version.split("\\.");
        String[] need = Api.str(app, "min_version").split("\\.");
        for (int i = 0; i < need.length; i++) {
            int h = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
            int n = need[i].matches("\\d+") ? Integer.parseInt(need[i]) : 0;
            if (h != n) {
                if (h > n) {
                    return null;
                }
                JsonObject update = new JsonObject();
                update.addProperty("ack", 990001);
                update.addProperty("reason", Api.str(app, "reason"));
                update.addProperty("app_url", image(Api.str(app, "app_url")));
                return update;
            }
        }
        return null;
    }

    private static Map<String, List<String>> toHeaders(Map<String, String> headers) {
        Map<String, List<String>> out = new HashMap<String, List<String>>();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            List<String> v = new ArrayList<String>();
            v.add(e.getValue());
            out.put(e.getKey(), v);
        }
        return out;
    }

    /** Parses "a=1&b=2" (also "?&a=1", as the app sends it) into params; later keys win. */
    static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends the reply; a null body sends the headers alone (a HEAD reply). */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A one-colour PNG; the colour comes from the image's name, a "!style" suffix left aside. */
    private static byte[] placeholder(String path) throws IOException {
        String name = path.split("!")[0];
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the server alone: java stubserver.HikerServer [port] [seed.json]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.json");
        HikerServer s = new HikerServer(Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)).start(port);
        System.out.println("serving " + s.url());
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        return a;
    }
}
