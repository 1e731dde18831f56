/*
 * Runs an HTTP server on a free loopback port that collects posted event batches and serves a
 * settable config. POST /events parses a JSON array and appends each object's text to a shared
 * list, waking callers of awaitEvents, which block until enough events arrived or the timeout
 * passed. Any request to /config gets whatever setConfig last stored, "{}" at first. Bad JSON gets
 * 400.
 */
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the app's own report server (which can't be had here), on a free port of this machine's
 * loopback: POST /events takes a JSON array of {event, params} and keeps each event; GET /config answers
 * the event rules it is given with {@link #setConfig}. Point the app at {@link #getAddress()} through
 * the config key "reportServer".
 */
public class ReportServer {
    private final HttpServer server;
    private final List<String> events = new ArrayList<>();
    private volatile String config = "{}";

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/events", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 405;
                if ("POST".equals(exchange.getRequestMethod())) {
                    code = receive(read(exchange.getRequestBody())) ? 200 : 400;
                }
                answer(exchange, code, "");
            }
        });
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, config);
            }
        });
        server.start();
    }

    public String getAddress() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void setConfig(String json) {
        config = json;
    }

    private boolean receive(String body) {
        try {
            JSONArray batch = new JSONArray(body);
            synchronized (events) {
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i).toString());
                }
                events.notifyAll();
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The events received so far, each a JSON object's text, once at least the given number came or the time ran out. */
    public List<String> awaitEvents(int count, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        synchronized (events) {
            while (events.size() < count && System.nanoTime() < end) {
                events.wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())));
            }
            return new ArrayList<>(events);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
