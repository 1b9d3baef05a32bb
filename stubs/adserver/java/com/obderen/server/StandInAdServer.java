// Stands in for the ad network's servers that SdkConfig names (AppWall, ad server, install
// tracking), which are not rebuilt: a plain HTTP server on loopback only. It serves a small
// AppWall page for requests at "/", takes v2/installAd.jsp and records every request it is asked.
// It listens on the port of appwall.url in the class path's /com/obderen/config/ObderenConfig.properties,
// the same file that points SdkConfig at it.
package com.obderen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class StandInAdServer {

    static final String CONFIG = "/com/obderen/config/ObderenConfig.properties";
    private static final String SERVER_KEY = StandInAdServer.class.getName();

    /** One request as the server received it, with the body it answered. */
    public static final class Request {
        public final String path;
        public final List<Map.Entry<String, String>> params;
        public final String userAgent;
        public final String response;

        Request(String path, List<Map.Entry<String, String>> params, String userAgent, String response) {
            this.path = path;
            this.params = params;
            this.userAgent = userAgent;
            this.response = response;
        }

        /** The first value sent under name, or null. */
        public String param(String name) {
            for (Map.Entry<String, String> pair : params) {
                if (pair.getKey().equals(name)) {
                    return pair.getValue();
                }
            }
            return null;
        }
    }

    private static StandInAdServer running;

    private final int port;
    private final List<Request> requests = new ArrayList<>();

    /** Starts the server the first time; later calls return the running one. */
    public static synchronized StandInAdServer start() throws IOException {
        if (running == null) {
            final Properties properties = new Properties();
            try (InputStream in = StandInAdServer.class.getResourceAsStream(CONFIG)) {
                properties.load(in);
            }
            running = new StandInAdServer(URI.create(properties.getProperty("appwall.url").trim()).getPort());
        }
        return running;
    }

    /**
     * Robolectric loads this class once per sandbox, and tests of several sandboxes may run in one
     * JVM, while the port is one per build. So one HttpServer serves the JVM, kept in the system
     * properties; each loaded copy of this class puts its own handler on it.
     */
    private StandInAdServer(int port) throws IOException {
        this.port = port;
        final Properties system = System.getProperties();
        synchronized (system) {
            HttpServer shared = (HttpServer) system.get(SERVER_KEY);
            if (shared == null) {
                try {
                    shared = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                } catch (BindException e) {
                    // Another run in the same work tree, with the same properties file, serves this port.
                    System.out.println("stand-in ad server: port " + port + " is taken by another run; its requests are not recorded here");
                    return;
                }
                shared.start();
                system.put(SERVER_KEY, shared);
            } else {
                shared.removeContext("/");
            }
            shared.createContext("/", this::handle);
        }
    }

    public int getPort() {
        return port;
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Waits until the request numbered index (from 0) has come in, and returns it; null on timeout. */
    public synchronized Request awaitRequest(int index, long timeoutMillis) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (requests.size() <= index) {
            final long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return requests.get(index);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final URI uri = exchange.getRequestURI();
        final String path = uri.getPath();
        final List<Map.Entry<String, String>> params = parseQuery(uri.getRawQuery());
        final int status;
        final String body;
        synchronized (this) {
            if (path.endsWith("/v2/installAd.jsp")) {
                status = 200;
                body = "OK";
            } else if (path.equals("/")) {
                status = 200;
                body = wallMarkup(requests.size() + 1, params);
            } else {
                status = 404;
                body = "Not found";
            }
            requests.add(new Request(path, params, exchange.getRequestHeaders().getFirst("User-Agent"), body));
            System.out.println("stand-in ad server: " + exchange.getRequestMethod() + " " + uri + " -> " + status);
            notifyAll();
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain AppWall page, numbered so that each one served can be told apart. */
    private String wallMarkup(int number, List<Map.Entry<String, String>> params) {
        String siteId = null;
        for (Map.Entry<String, String> pair : params) {
            if (pair.getKey().equals("siteId")) {
                siteId = pair.getValue();
                break;
            }
        }
        final String appBase = "http://127.0.0.1:" + getPort() + "/app/";
        return "<html><body><h1>AppWall " + number + "</h1><p>Site " + siteId + "</p>"
            + "<a href=\"" + appBase + "1\">App 1</a> <a href=\"" + appBase + "2\">App 2</a></body></html>";
    }

    private static List<Map.Entry<String, String>> parseQuery(String rawQuery) {
        final List<Map.Entry<String, String>> params = new ArrayList<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String part : rawQuery.split("&")) {
            final int eq = part.indexOf('=');
            final String name = eq < 0 ? part : part.substring(0, eq);
            final String value = eq < 0 ? "" : part.substring(eq + 1);
            params.add(new AbstractMap.SimpleImmutableEntry<>(URLDecoder.decode(name, StandardCharsets.UTF_8),
                URLDecoder.decode(value, StandardCharsets.UTF_8)));
        }
        return params;
    }
}
