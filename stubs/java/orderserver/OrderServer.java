/*
 * Runs an HTTP server on the loopback address that records which order ids are paid and answers
 * status queries about them, serving from construction onward, where port 0 picks a free port.
 * POST /notify with a JSON body holding orderId and paid adds the id to a shared set or removes
 * it; any GET decodes its path as Base64 JSON with exactly one key, answers paid or unpaid, and
 * logs the id for getChecked. Malformed input gets 400, other methods 405.
 */
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's order server (which can't be had here), on a free port of this machine's
 * loopback. The payment side tells it which orders are paid: POST /notify with {"orderId": "..",
 * "paid": true|false}. The app asks about an order with GET /{Base64 of a JSON object whose one value is
 * the order id} (OrderPayAgent.checkOrderId) and gets {"orderId": "..", "status": "paid"|"unpaid"}, as
 * it was told. Point the app at {@link #getAddress()} through the config key "orderServer".
 * Run alone: {@code java orderserver.OrderServer [port]}.
 */
public class OrderServer {
    private final HttpServer server;
    private final Set<String> paid = new HashSet<>();
    private final List<String> checked = new ArrayList<>();

    public OrderServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getRawPath().substring(1);
                if ("POST".equals(exchange.getRequestMethod()) && path.equals("notify")) {
                    answer(exchange, markPaid(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) ? 200 : 400, "");
                } else if ("GET".equals(exchange.getRequestMethod())) {
                    String answer = check(path);
                    answer(exchange, answer == null ? 400 : 200, answer == null ? "" : answer);
                } else {
                    answer(exchange, 405, "");
                }
            }
        });
        server.start();
    }

    public OrderServer() throws IOException {
        this(0);
    }

    public String getAddress() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    private boolean markPaid(String body) {
        try {
            JSONObject order = new JSONObject(body);
            synchronized (paid) {
                if (order.getBoolean("paid")) {
                    paid.add(order.getString("orderId"));
                } else {
                    paid.remove(order.getString("orderId"));
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The answer about the order named in the request, or null when the request names none. */
    private String check(String payload) {
        try {
            JSONObject query = new JSONObject(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8));
            Iterator<String> keys = query.keys();
            if (query.length() != 1) {
                return null;
            }
            String orderId = query.getString(keys.next());
            boolean isPaid;
            synchronized (paid) {
                isPaid = paid.contains(orderId);
            }
            synchronized (checked) {
                checked.add(orderId);
            }
            return new JSONObject().put("orderId", orderId).put("status", isPaid ? "paid" : "unpaid").toString();
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /** The order ids asked about so far. */
    public List<String> getChecked() {
        synchronized (checked) {
            return new ArrayList<>(checked);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        OrderServer server = new OrderServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("order server at " + server.getAddress());
    }
}
