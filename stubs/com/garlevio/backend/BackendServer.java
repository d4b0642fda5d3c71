/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. A small JDK HTTP server on 127.0.0.1 and a free port that serves every path
 * the client builds (DsApiRequests, DsApiDirectory, the web sign-in page, the relay stream), with
 * its data in memory, seeded from a JSON file that the caller hands it (seed.json beside this
 * file is an example). The app reaches it through its own setting:
 *
 *     BackendServer server = BackendServer.start("stubs/com/garlevio/backend/seed.json");
 *     EndpointConfig.setProvider(new LocalEndpoint(server));
 *
 * Addresses: the director (the login URL) is http://127.0.0.1:PORT/v1, and each community
 * (sphere) is served under the host name http://127.0.0.1:PORT/s/ID, so that its API base URL
 * is .../s/ID/v1 and its web sign-in page .../s/ID/Auth/LogIn.
 */
package com.garlevio.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer other than JSON: a page, a redirect or file bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final String location;

        Reply(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.open = open;
            this.handler = handler;
        }

        /** Literal segments must be equal, {name} takes one segment, {name*} all that are left. */
        boolean match(String[] path, Map<String, String> vars) {
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                if (p.endsWith("*}")) {
                    if (i >= path.length) {
                        return false;
                    }
                    vars.put(p.substring(1, p.length() - 2), String.join("/", Arrays.copyOfRange(path, i, path.length)));
                    return true;
                }
                if (i >= path.length) {
                    return false;
                }
                if (p.startsWith("{")) {
                    vars.put(p.substring(1, p.length() - 1), path[i]);
                } else if (!p.equals(path[i])) {
                    return false;
                }
            }
            return pattern.length == path.length;
        }
    }

    static final long TOKEN_LIFETIME_MS = 14L * 24 * 60 * 60 * 1000;

    final Store store;
    final Relay relay = new Relay();
    private final HttpServer http;
    private final Front front;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();

    private BackendServer(String seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        Auth.register(this);
        AccountRoutes.register(this);
        PostRoutes.register(this);
        InboxRoutes.register(this);
        ConversationRoutes.register(this);
        ChannelRoutes.register(this);
        http.start();
        front = new Front(http.getAddress().getPort(), executor);
        // The seed names the files that the stand-in serves itself (media/) at the address {server}.
        store = new Store(new StringReader(seed.replace("{server}", "http://127.0.0.1:" + getPort())));
    }

    /** Starts a server seeded from the JSON file at seedPath. */
    public static BackendServer start(String seedPath) throws IOException {
        try (InputStream in = new FileInputStream(seedPath)) {
            return start(in);
        }
    }

    /** Starts a server seeded from a JSON stream (read here, not closed). */
    public static BackendServer start(InputStream seed) throws IOException {
        return new BackendServer(new String(readAll(seed), StandardCharsets.UTF_8));
    }

    public void stop() {
        if (uploads != null) {
            uploads.stop();
        }
        relay.closeAll();
        front.close();
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return front.getPort();
    }

    /** The director base URL, which the app takes as its login URL. */
    public String getLoginUrl() {
        return "http://127.0.0.1:" + getPort() + "/v1";
    }

    /** The API URL template; the app formats it with a sphere's hostName. */
    public String getUrlTemplate() {
        return "http://%s/v1";
    }

    /** The hostName a sphere is served under (used as is, since it contains a dot). */
    public String getHostName(long sphereId) {
        return "127.0.0.1:" + getPort() + "/s/" + sphereId;
    }

    /** The id of the first sphere of the seed. */
    public long getFirstSphereId() {
        List<JsonObject> spheres = store.all("spheres");
        return spheres.isEmpty() ? 0 : Json.num(spheres.get(0), "id");
    }

    String getRootUrl(long sphereId) {
        return "http://" + getHostName(sphereId);
    }

    private UploadServer uploads;

    /** The https address under which the sphere's uploads are taken (see UploadServer). */
    synchronized String getUploadRootUrl(long sphereId) throws Exception {
        if (uploads == null) {
            uploads = new UploadServer(this::serve, executor);
        }
        return uploads.getRootUrl() + "/s/" + sphereId;
    }

    // --- routing table

    /** A DS API call under a sphere's base URL; it needs a valid access token. */
    void api(String method, String path, Handler handler) {
        routes.add(new Route(method, "s/{sphere}/v1/" + path, false, handler));
    }

    /** A DS API call that is answered without an access token (sign-in, community info). */
    void openApi(String method, String path, Handler handler) {
        routes.add(new Route(method, "s/{sphere}/v1/" + path, true, handler));
    }

    /** Any other path, answered without an access token. */
    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Object answer = dispatch(exchange);
            if (answer != null) {
                send(exchange, answer);
            }
        } catch (Req.ApiError e) {
            JsonObject error = Json.obj("code", e.code, "messages", Arrays.asList(e.getMessage()), "data", e.data);
            send(exchange, new Reply(e.status, "application/json; charset=utf-8",
                    gson.toJson(error).getBytes(StandardCharsets.UTF_8), null));
        } catch (Exception e) {
            JsonObject error = Json.obj("code", "internal_error", "messages", Arrays.asList(String.valueOf(e)),
                    "stack", e.getClass().getName());
            send(exchange, new Reply(500, "application/json; charset=utf-8",
                    gson.toJson(error).getBytes(StandardCharsets.UTF_8), null));
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        String rawPath = exchange.getRequestURI().getRawPath();
        String[] path = rawPath.replaceFirst("^/", "").split("/", -1);
        for (int i = 0; i < path.length; i++) {
            path[i] = decode(path[i]);
        }
        byte[] raw = readAll(exchange.getRequestBody());
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Req r = new Req(this, exchange, query, parseBody(exchange, raw), raw);

        Route route = null;
        boolean pathKnown = false;
        for (Route candidate : routes) {
            Map<String, String> vars = new HashMap<>();
            if (candidate.match(path, vars)) {
                pathKnown = true;
                if (candidate.method.equals(r.method)) {
                    route = candidate;
                    r.vars.putAll(vars);
                    break;
                }
            }
        }
        if (route == null) {
            throw pathKnown ? Req.error(405, "method_not_allowed", r.method + " is not allowed here.")
                    : Req.notFound("Path " + rawPath);
        }

        synchronized (store) {
            if (r.var("sphere") != null) {
                r.sphere = r.need("spheres", "id", r.var("sphere"));
            }
            r.me = Auth.userOf(r, bearer(exchange));
            if (!route.open) {
                if (r.me == null) {
                    throw Req.error(401, "unauthorized", "The access token is missing, unknown or expired.");
                }
                Auth.checkCompliance(r, rawPath);
            }
            if (route.handler instanceof Relay) {
                r.me = r.me != null ? r.me : Auth.relayUser(r, bearer(exchange));
            } else {
                return route.handler.handle(r);
            }
        }
        // The relay stream is served outside the lock; it stays open.
        return route.handler.handle(r);
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("AccessToken ") ? header.substring(12).trim() : null;
    }

    private void send(HttpExchange exchange, Object answer) throws IOException {
        Reply reply;
        if (answer instanceof Reply) {
            reply = (Reply) answer;
        } else {
            reply = new Reply(200, "application/json; charset=utf-8",
                    gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8), null);
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static JsonObject parseBody(HttpExchange exchange, byte[] raw) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/json") && !text.trim().isEmpty()) {
            JsonElement parsed = new JsonParser().parse(text);
            if (!parsed.isJsonObject()) {
                throw Req.badRequest("The body must be a JSON object.");
            }
            return parsed.getAsJsonObject();
        }
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            return (JsonObject) Json.el(parseForm(text));
        }
        return new JsonObject();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(eq < 0 ? pair : decodeForm(pair.substring(0, eq)), eq < 0 ? "" : decodeForm(pair.substring(eq + 1)));
            }
        }
        return fields;
    }

    private static String decodeForm(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** A path segment: percent escapes are decoded, a '+' stays a '+'. */
    private static String decode(String segment) {
        return decodeForm(segment.replace("+", "%2B"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Starts the stand-in from the command line: java ... BackendServer [seed.json]. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? args[0] : "stubs/com/garlevio/backend/seed.json");
        System.out.println("Backend stand-in: login URL " + server.getLoginUrl() + ", URL template "
                + server.getUrlTemplate() + ", first sphere host " + server.getHostName(server.getFirstSphereId()));
    }

    /** The verification code last mailed to the address, as its owner would read it; null if none. */
    public String mailedPin(String email) {
        JsonObject account = store.first("accounts", a -> email.equalsIgnoreCase(Json.str(a, "pendingEmail")));
        return account == null ? null : Json.str(account, "pin");
    }

    /** The addresses the user invited, in the order the invitations came. */
    public List<String> invitedBy(long userId) {
        List<String> emails = new ArrayList<>();
        for (JsonObject invitation : store.all("invitations")) {
            if (Json.num(invitation, "invitedBy") == userId) {
                emails.add(Json.str(invitation, "email"));
            }
        }
        return emails;
    }

    /** Sets a field of the community's mobile settings (GET community/mobile), as its administrator would. */
    public void setMobileSetting(long sphereId, String name, boolean value) {
        synchronized (store) {
            Json.child(store.first("spheres", s -> Json.num(s, "id") == sphereId), "mobile").addProperty(name, value);
        }
    }

    /** The users whose events of the type (POST events/{type}) the server recorded, in order. */
    public List<Long> eventUsers(String type) {
        List<Long> users = new ArrayList<>();
        for (JsonObject event : store.where("events", e -> type.equals(Json.str(e, "type")))) {
            users.add(Json.num(event, "userId"));
        }
        return users;
    }

    /** Holds the user to the usage terms of her account's "compliance" texts, as the community would. */
    public void requireUsageTerms(long userId) {
        synchronized (store) {
            store.first("accounts", a -> Json.num(a, "userId") == userId).addProperty("complianceRequired", true);
        }
    }

    /** The next share date of each of the user's scheduled shares, as the server holds it. */
    public List<String> scheduledShareDates(long userId) {
        List<String> dates = new ArrayList<>();
        for (JsonObject share : store.all("scheduledShares")) {
            if (Json.num(share, "userId") == userId) {
                dates.add(Json.str(share, "nextShareDate"));
            }
        }
        return dates;
    }
}
