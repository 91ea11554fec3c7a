/*
 * Small working replacement of the app-market server, which can't be reached from here. A plain
 * Java program (JDK HttpServer, org.json) on 127.0.0.1 that holds its state in memory, seeded from
 * market-data.json, and computes every answer from the request and that state.
 */
package marketserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Each POST to /NAME runs the route NAME on the form fields and answers the envelope
 * {"code":1,"msg":"","data":{...}}; bad input answers code 0 with a message.
 */
public class MarketServer {

    /** One API method: the data object of a good answer, or an ApiError. */
    public interface Route {
        JSONObject answer(Request request) throws Exception;
    }

    /** A refused request: the server answers code 0 with this message. */
    public static class ApiError extends Exception {
        public ApiError(String message) {
            super(message);
        }
    }

    /** The form fields of one request, and the account its token belongs to. */
    public class Request {
        private final Map<String, String> fields;

        Request(Map<String, String> fields) {
            this.fields = fields;
        }

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int defaultValue) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** The signed-in account, or null. */
        public JSONObject user() {
            String userId = data.sessions.get(get("token"));
            return userId == null ? null : data.find("accounts", "userId", userId);
        }

        public JSONObject requireUser() throws ApiError {
            JSONObject user = user();
            if (user == null) {
                throw new ApiError("Please log in first");
            }
            return user;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;
    public final MarketData data;

    private MarketServer(int port) throws IOException {
        data = MarketData.load();
        AccountRoutes.register(routes, data);
        AppRoutes.register(routes, data);
        SearchRoutes.register(routes, data);
        ForumRoutes.register(routes, data);
        DetailRoutes.register(routes, data);
        CollectRoutes.register(routes, data);
        SettingRoutes.register(routes, data);
        FeedbackRoutes.register(routes, data);
        UserRoutes.register(routes, data);
        DownloadRoutes.register(routes, data);
        NotifyRoutes.register(routes, data);
        SpecialRoutes.register(routes, data);
        HomeRoutes.register(routes, data);
        StartRoutes.register(routes, data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/files/", exchange -> Files.serve(exchange, data));
        server.start();
        data.base = getAddress();
    }

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static MarketServer start(int port) throws IOException {
        return new MarketServer(port);
    }

    /** The base address the app's api_host setting takes. */
    public String getAddress() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject envelope = new JSONObject();
        try {
            Route route = routes.get(exchange.getRequestURI().getPath().substring(1));
            if (route == null) {
                throw new ApiError("Unknown method");
            }
            JSONObject answer;
            synchronized (data) {
                answer = route.answer(new Request(readForm(exchange.getRequestBody())));
            }
            envelope.put("code", 1).put("msg", "").put("data", answer);
        } catch (ApiError e) {
            putError(envelope, e.getMessage());
        } catch (Exception e) {
            putError(envelope, "Server error: " + e);
        }
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void putError(JSONObject envelope, String message) {
        try {
            envelope.put("code", 0).put("msg", message);
        } catch (org.json.JSONException ignored) {
            // put with a string key and plain values does not fail
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** Runs the server until the process ends: java marketserver.MarketServer [port]. */
    public static void main(String[] args) throws IOException {
        MarketServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Market server at " + server.getAddress());
    }
}
