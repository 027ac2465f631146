/*
 * Counts every request to the registration path. It answers flag T and stores the id when the
 * deviceIdentifier query value is non-empty, and answers flag F otherwise; other paths get the
 * server's default 404.
 */
package example.mall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mall web server, which cannot be had here. It answers only device
 * registration, on 127.0.0.1; the app reaches it by its own host name through stubs/hosts.
 */
public class MallServer {
    private final HttpServer server;
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final AtomicInteger requests = new AtomicInteger();

    public MallServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wap/c/set/registerDevice.html", this::registerDevice);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many registrations were asked for. */
    public int requests() {
        return requests.get();
    }

    private void registerDevice(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String id = queryValue(exchange.getRequestURI().getRawQuery(), "deviceIdentifier");
        String answer;
        if (id == null || id.isEmpty()) {
            answer = "{\"flag\":\"F\",\"msg\":\"no deviceIdentifier\"}";
        } else {
            devices.add(id);
            answer = "{\"flag\":\"T\",\"msg\":\"registered\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryValue(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
