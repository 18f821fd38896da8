// Stand-in for the ad servers the two SDKs talk to, which can't be had: a small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver). It answers from what it is sent and from its data file
// banners.json beside it, serves the images named there from the folder beside it, returns
// absolute URLs on itself, and keeps every request it received so tests can read them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AdServer {
    /** One request as it arrived: method, path, query and form fields. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> query;
        public final Map<String, List<String>> form;
        public final String body;
        public final String auth;
        public int status;

        Request(String method, String path, Map<String, List<String>> query, Map<String, List<String>> form,
                String body, String auth) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.body = body;
            this.auth = auth;
        }

        public String param(String name) {
            List<String> values = query.containsKey(name) ? query.get(name) : form.get(name);
            return values == null ? null : values.get(0);
        }
    }

    private static final Path DIR = Paths.get("stubs", "standin");
    private static AdServer running;

    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final String adman;
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private AdServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("banners.json")), StandardCharsets.UTF_8));
        adman = new String(Files.readAllBytes(DIR.resolve("adman.json")), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port;
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port, or hands back the one already running there. */
    public static synchronized AdServer start(int port) throws IOException, JSONException {
        if (running == null) {
            running = new AdServer(port);
        }
        running.received.clear();
        return running;
    }

    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) found.add(r);
            }
        }
        return found;
    }

    private static Map<String, List<String>> decode(String text) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String text = body.toString(StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), path, decode(exchange.getRequestURI().getRawQuery()),
                    text.startsWith("{") ? new LinkedHashMap<>() : decode(text), text,
                    exchange.getRequestHeaders().getFirst("X-Sentry-Auth"));
            received.add(request);
            answer(exchange, request);
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange, Request request) throws IOException, JSONException {
        String path = request.path;
        if (path.startsWith("/page")) {
            reply(exchange, 200, "text/html", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/adman/")) {
            answerAdman(exchange, request);
        } else if (path.endsWith("/v2/settings")) {
            JSONObject settings = new JSONObject();
            settings.put("vid", request.param("vid"));
            settings.put("apps", new JSONArray(request.param("apps")).length());
            settings.put("checked", System.currentTimeMillis());
            json(exchange, settings);
        } else if (path.endsWith("/v2/b/get")) {
            json(exchange, banners(request));
        } else if (path.startsWith("/img/")) {
            Path file = DIR.resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                reply(exchange, 200, path.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            // events (/v2/b/close, /v2/b/show), click links and pages: kept, answered with a page
            reply(exchange, 200, "text/html", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The banners of the asked type, at most c of them, none on the blacklist. */
    private JSONObject banners(Request request) throws JSONException {
        String type = request.param("bt");
        int count = request.param("c") == null ? 0 : Integer.parseInt(request.param("c"));
        List<Integer> blocked = new ArrayList<>();
        if (request.param("idBlackListBanners") != null) {
            JSONArray ids = new JSONArray(request.param("idBlackListBanners"));
            for (int i = 0; i < ids.length(); i++) blocked.add(ids.getInt(i));
        }
        JSONArray all = data.getJSONArray("banners");
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < all.length() && chosen.length() < count; i++) {
            JSONObject banner = new JSONObject(all.getJSONObject(i).toString());
            // "slot" names the asked type a banner of another type fits, such as a notification
            String slot = banner.optString("slot", banner.getString("bannerType"));
            if (!slot.equals(type) || blocked.contains(banner.getInt("id"))) continue;
            if (banner.has("image")) banner.put("image", base + "/" + banner.getString("image"));
            banner.put("url", base + "/click/" + banner.getInt("id"));
            chosen.put(banner);
        }
        JSONObject answer = new JSONObject();
        answer.put("banners", chosen);
        if (data.has("config")) {
            JSONObject config = data.getJSONObject("config");
            answer.put("configVersion", config.getLong("configVersion"));
            answer.put("configUpdates", config.getJSONObject("configUpdates"));
            JSONArray domains = new JSONArray();
            JSONArray paths = config.getJSONArray("domains");
            for (int i = 0; i < paths.length(); i++) domains.put(base + paths.getString(i));
            answer.put("domains", domains);
        }
        return answer;
    }

    /**
     * The ad player's host: GET /adman/<slot>/ answers the slot's sections that "formats" asks
     * for (a bad answer for a slot in "bad", 404 for an unknown one); /adman/log takes error reports
     * whose signature matches the logger's secret key; anything else under it (stats, clicks) is
     * kept and answered.
     */
    private void answerAdman(HttpExchange exchange, Request request) throws IOException, JSONException {
        JSONObject config = new JSONObject(adman.replace("{base}", base));
        String[] parts = request.path.split("/");
        if (request.path.equals("/adman/log")) {
            JSONObject logger = config.getJSONObject("logger");
            boolean signed = request.auth != null && request.auth.contains("sentry_key=" + logger.getString("publicKey") + ",")
                    && request.auth.contains("sentry_signature=" + sign(request, logger.getString("secretKey")) + ",");
            reply(exchange, signed ? 200 : 403, "text/plain", new byte[0]);
        } else if (parts.length == 3 && config.getJSONArray("bad").toString().contains("\"" + parts[2] + "\"")) {
            reply(exchange, 200, "application/json", "{\"version\": ".getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 3 && config.getJSONObject("slots").has(parts[2])) {
            JSONArray names = config.getJSONObject("slots").getJSONArray(parts[2]);
            String formats = request.param("formats");
            JSONObject answer = new JSONObject();
            answer.put("version", "2.0");
            answer.put("html_wrapper", config.getString("html_wrapper"));
            for (int i = 0; i < names.length(); i++) {
                String name = names.getString(i);
                if (formats == null || ("," + formats + ",").contains("," + name + ",")) {
                    answer.put(name, config.getJSONObject("sections").getJSONObject(name));
                }
            }
            json(exchange, answer);
        } else {
            reply(exchange, parts.length == 3 ? 404 : 200, "text/plain", new byte[0]);
        }
    }

    /** HMAC-SHA1 of "timestamp body" with the secret key, as the player signs its reports. */
    private static String sign(Request request, String secret) {
        String timestamp = request.auth.replaceAll(".*sentry_timestamp=(\\d+).*", "$1");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((timestamp + " " + request.body).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private void json(HttpExchange exchange, JSONObject value) throws IOException {
        reply(exchange, 200, "application/json", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        synchronized (received) {
            received.get(received.size() - 1).status = status;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
