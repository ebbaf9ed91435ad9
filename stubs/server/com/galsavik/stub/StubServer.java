package com.galsavik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls (sign-in, media backend, analytics, feedback): one
 * JDK HTTP server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443, with the certificate
 * in stubs/server.p12. stubs/hosts points the app's host names at this machine. Each area adds
 * its paths in a class of its own, installed in {@link #start()}. Answers are computed from the
 * files in stubs/data/.
 */
public final class StubServer {
    private static StubServer instance;

    private final Map<String, HttpHandler> routes = new TreeMap<>((a, b) ->
            a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
    private HttpServer http;
    private HttpsServer https;

    /** Starts the server once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer server = new StubServer();
            // each area's paths
            SsoApi.install(server);
            NetworkApi.install(server);
            SideApi.install(server);
            ReaderApi.install(server);
            HomeApi.install(server);
            BrowseApi.install(server);
            DownloadApi.install(server);
            server.listen();
            instance = server;
        }
        return instance;
    }

    /** Drops what tests left on the server (subscriptions, favourites, saved data), as for a new test. */
    public static void reset() {
        // each area's per-test state
        SideApi.clear();
        HomeApi.reset();
        ReaderApi.reset();
        DownloadApi.reset();
    }

    /** Answers the longest registered prefix of a request path. */
    public void route(String pathPrefix, Endpoint endpoint) {
        routes.put(pathPrefix, handler(endpoint));
    }

    /** An area's answer to a path, which may fail with any exception. */
    public interface Endpoint {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** The endpoint as a handler: an I/O or runtime failure goes on as it is, any other as unchecked. */
    private static HttpHandler handler(Endpoint endpoint) {
        return exchange -> {
            try {
                endpoint.handle(exchange);
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    private void listen() {
        try {
            HttpHandler router = this::dispatch;
            // -Dstub.address (with a hosts file naming it) lets test runs side by side use their own loopback address
            String address = System.getProperty("stub.address", "127.0.0.1");
            http = HttpServer.create(new InetSocketAddress(address, 80), 50);
            http.createContext("/", router);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", router);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file("server.p12"))) {
            keys.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "stubpass".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    e.getValue().handle(exchange);
                    return;
                }
            }
            reply(exchange, 404, "{\"message\":\"no such path\"}");
        } catch (RuntimeException e) {
            reply(exchange, 500, "{\"message\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    /** A file under stubs/ (the working folder of Maven's test run is the project). */
    public static File file(String name) {
        return new File(System.getProperty("stub.dir", "stubs"), name);
    }

    /** A data file under stubs/data/, read whole. */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(file("data/" + name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** Query string and, for a form POST, the body's fields. */
    public static Map<String, String> params(HttpExchange exchange, String body) {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parse(body, params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    /** Runs the server until the process is stopped (for trying the app by hand). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }
}
