/*
 * Stand-in server: plays every backend the SDK calls (the SDK's account/pay API, the stats hosts,
 * the analytics portals, the conversion-tracking hosts and the host framework's server), so that
 * tests and the example run without leaving this machine. The hosts file beside this class points
 * every host name at 127.0.0.1; this server listens there on 443 (HTTPS, the key made by the build)
 * and 80 (HTTP). Each backend registers its routes from its own class; every request is recorded.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTPS and HTTP from one shared route table. start() builds a single instance, lets each
 * backend class register host-plus-path-prefix routes, and then listens; stop() shuts both
 * listeners and drops the instance, so the next start() builds a fresh one. Every exchange becomes
 * a Request holding query parameters, plus the parameters of urlencoded or untyped bodies, with
 * later keys overwriting earlier ones. Each Request is added to the received list before routing,
 * then handed to the host-specific or any-host route with the longest matching path prefix. A
 * returned Response is sent as is, bytes become a 200 octet stream, anything else a 200 JSON
 * string, no route a 404 and a thrown exception a 500. Callers read the recorded requests through
 * received and await, which polls every 20 ms and returns the newest match.
 */
public final class StubServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;
        /** Query and form-body parameters, decoded, in their order. */
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;

        Request(String method, String host, String path, String query, String body,
                Map<String, String> params, Map<String, List<String>> headers) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = params;
            this.headers = headers;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    /** A full answer; a route may also return a String (JSON, 200) or bytes. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static StubServer running;

    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpsServer https;
    private HttpServer http;

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() {
        if (running == null) {
            StubServer server = new StubServer();
            AnalyticsBackend.register(server);
            GameApiBackend.register(server);
            FrameworkBackend.register(server);
            QiLinBackend.register(server);
            server.listen();
            running = server;
        }
        return running;
    }

    /** Stops listening, so that calls fail as with an unreachable host; start() brings it back. */
    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            running.http.stop(0);
            running = null;
        }
    }

    /** Adds a route: host null for any host, path matched by its longest registered prefix. */
    public synchronized void route(String host, String pathPrefix, Route route) {
        routes.put((host == null ? "*" : host) + pathPrefix, route);
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests whose path ends with the given text, oldest first. */
    public List<Request> received(String pathSuffix) {
        List<Request> list = new ArrayList<>();
        for (Request r : received()) {
            if (r.path.endsWith(pathSuffix)) {
                list.add(r);
            }
        }
        return list;
    }

    public void clear() {
        received.clear();
    }

    /** Waits up to the given time for a request whose path ends with the text. */
    public Request await(String pathSuffix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            List<Request> list = received(pathSuffix);
            if (!list.isEmpty()) {
                return list.get(list.size() - 1);
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void listen() {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyStore keyStore = KeyStore.getInstance("JKS");
            char[] password = System.getProperty("stub.password", "changeit").toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", this::serve);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(query, params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Request request = new Request(exchange.getRequestMethod(), host, path, query, body, params,
                new LinkedHashMap<>(exchange.getRequestHeaders()));
        received.add(request);

        Response response;
        Route route = find(host, path);
        try {
            Object answer = route == null ? new Response(404, "text/plain", new byte[0]) : route.handle(request);
            if (answer instanceof Response) {
                response = (Response) answer;
            } else if (answer instanceof byte[]) {
                response = new Response(200, "application/octet-stream", (byte[]) answer);
            } else {
                response = new Response(200, "application/json;charset=utf-8",
                        String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private synchronized Route find(String host, String path) {
        Route best = null;
        int length = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            String prefix;
            if (key.startsWith("*/")) {
                prefix = key.substring(1);
            } else if (key.startsWith(host + "/")) {
                prefix = key.substring(host.length());
            } else {
                continue;
            }
            if (path.startsWith(prefix) && prefix.length() > length) {
                best = e.getValue();
                length = prefix.length();
            }
        }
        return best;
    }

    static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
