package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's servers: one small HTTP server on 127.0.0.1. Each endpoint is a
 * {@link Endpoint}; every request is kept (see {@link #received()}) and printed.
 * Start it with {@link #start(int)} (0 = any free port) and point the SDK at it with the system
 * property {@code ttnet.redirect} = {@link #baseUrl()}.
 */
public final class SdkServer {
    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.body = new String(body, StandardCharsets.UTF_8);
            this.headers = exchange.getRequestHeaders();
        }

        /** The decoded query parameters (the first value of each name); an empty map for none. */
        Map<String, String> params() {
            Map<String, String> values = new HashMap<>();
            if (query == null || query.isEmpty()) {
                return values;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                values.putIfAbsent(name, value);
            }
            return values;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** Answers one path prefix; returns the JSON (or text) reply. */
    public interface Endpoint {
        String answer(Request request) throws IOException;
    }

    private final HttpServer server;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean quiet;

    private SdkServer(HttpServer server) {
        this.server = server;
    }

    public static SdkServer start(int port) throws IOException {
        SdkServer sdkServer = new SdkServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        // one line per endpoint; longest prefix wins
        sdkServer.route("/service/2/device_register/", new DeviceRegisterEndpoint());
        sdkServer.route(EventLogEndpoint.PATH, new EventLogEndpoint());
        sdkServer.route("/service/settings/v3/", new SettingsEndpoint());
        sdkServer.route("/gsdk/misc/emulator_status", new EmulatorStatusEndpoint());
        sdkServer.route("/network/config/", new NetConfigEndpoint());
        sdkServer.route("/monitor/appmonitor/v2/settings", new MonitorSettingsEndpoint());
        sdkServer.route("/monitor/collect/", new MonitorCollectEndpoint());
        sdkServer.route("/monitor/collect/c/logcollect", new LogUploadEndpoint());
        sdkServer.server.start();
        return sdkServer;
    }

    public void route(String pathPrefix, Endpoint endpoint) {
        server.createContext(pathPrefix, exchange -> handle(exchange, endpoint));
    }

    private void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        Request request = new Request(exchange, body);
        received.add(request);
        if (!quiet) {
            System.out.println("[server] " + request);
        }
        String reply;
        int status = 200;
        try {
            reply = endpoint.answer(request);
        } catch (RuntimeException | IOException e) {
            reply = "{\"message\":\"error\",\"error\":\"" + e.getMessage() + "\"}";
            status = 500;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** All requests so far, in order. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests whose path starts with the prefix. */
    public List<Request> received(String pathPrefix) {
        List<Request> matching = new ArrayList<>();
        for (Request request : received()) {
            if (request.path.startsWith(pathPrefix)) {
                matching.add(request);
            }
        }
        return matching;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public void stop() {
        server.stop(0);
    }
}
