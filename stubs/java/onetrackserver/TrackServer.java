package onetrackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the event-tracking servers (which can't be had here), on this machine's loopback. Point the
 * app at {@link #getAddress()} through the config.xml key "onetrackServer" (ServerConfig). Its three parts:
 * <ul>
 * <li>POST /key, the key exchange: takes the client's AES key, RSA-encrypted with this server's public key
 * ({@link #getPublicKey()}), and answers a new server key encrypted with it, plus the token that names it;</li>
 * <li>POST /track, an event batch: AES (the server key of the token in the request header) over gzip over a
 * JSON array; keeps each event, answers code 0, or -3 when the key is unknown or does not fit;</li>
 * <li>POST /config: answers the global config (the switches, the retry intervals) with its tag, and for the
 * event configs asked for (a JSON array of {id, version}), those newer than the version the app holds.</li>
 * </ul>
 * The app names these fields with hidden strings (empty here), so the names below are this server's own.
 * Run it by hand: {@code java onetrackserver.TrackServer [port]}; it prints its address.
 */
public class TrackServer {
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String KEY = "key";
    public static final String TOKEN = "token";
    public static final String TAG = "tag";
    public static final String CONTROLS = "controls";
    public static final String INTERVALS = "intervals";
    public static final String CONFIGS = "configs";
    public static final String ID = "id";
    public static final String VERSION = "version";

    private final HttpServer server;
    private final KeyPair keyPair;
    private final Map<String, byte[]> serverKeys = new ConcurrentHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, JSONObject> eventConfigs = new ConcurrentHashMap<>();
    private volatile JSONObject config = new JSONObject();
    private volatile int requests;

    public TrackServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/key", exchange -> serve(exchange, () -> exchangeKey(form(exchange))));
        server.createContext("/track", exchange -> serve(exchange, () -> track(exchange)));
        server.createContext("/config", exchange -> serve(exchange, () -> config(form(exchange))));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        TrackServer server = new TrackServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.getAddress());
        System.out.println("public key: " + server.getPublicKey());
    }

    public String getAddress() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** The global config it hands out: {controls: {switch: bool}, intervals: [{level, millis}]}. */
    public void setConfig(JSONObject global) {
        config = global;
    }

    /** An event config (with its {@link #VERSION}) it hands out under its id. */
    public void putEventConfig(String id, JSONObject eventConfig) {
        eventConfigs.put(id, eventConfig);
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    /** How many requests of any kind reached it. */
    public int getRequestCount() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject exchangeKey(Map<String, String> form) throws Exception {
        String sealed = form.get(KEY);
        if (sealed == null) {
            return result(1, null);
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        byte[] clientKey = rsa.doFinal(Base64.getMimeDecoder().decode(sealed));
        byte[] serverKey = new byte[16];
        new SecureRandom().nextBytes(serverKey);
        String token = UUID.randomUUID().toString();
        serverKeys.put(token, serverKey);
        JSONObject data = new JSONObject()
                .put(KEY, Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, clientKey, serverKey)))
                .put(TOKEN, token);
        return result(0, data);
    }

    private JSONObject track(HttpExchange exchange) throws Exception {
        byte[] body = read(exchange.getRequestBody());
        String token = exchange.getRequestHeaders().getFirst(TOKEN);
        byte[] serverKey = token == null ? null : serverKeys.get(token);
        if (serverKey == null) {
            return result(-3, null);
        }
        byte[] plain;
        try {
            plain = aes(Cipher.DECRYPT_MODE, serverKey, body);
        } catch (Exception e) {
            return result(-3, null);
        }
        JSONArray batch = new JSONArray(new String(read(new GZIPInputStream(new ByteArrayInputStream(plain))),
                StandardCharsets.UTF_8));
        synchronized (this) {
            for (int i = 0; i < batch.length(); i++) {
                events.add(batch.getJSONObject(i));
            }
        }
        return result(0, new JSONObject().put(CONFIGS, versions()));
    }

    private JSONObject config(Map<String, String> form) throws Exception {
        JSONObject global = config;
        JSONObject data = new JSONObject(global.toString());
        String asked = form.get(CONFIGS);
        if (asked != null) {
            JSONArray wanted = new JSONArray(asked);
            JSONArray answer = new JSONArray();
            for (int i = 0; i < wanted.length(); i++) {
                JSONObject item = wanted.getJSONObject(i);
                JSONObject eventConfig = eventConfigs.get(item.optString(ID));
                if (eventConfig != null && eventConfig.optInt(VERSION) > item.optInt(VERSION)) {
                    answer.put(new JSONObject(eventConfig.toString()).put(ID, item.optString(ID)));
                }
            }
            data.put(CONFIGS, answer);
        }
        JSONObject result = result(0, data);
        result.put(TAG, hex(MessageDigest.getInstance("SHA-256").digest(global.toString().getBytes(StandardCharsets.UTF_8))));
        return result;
    }

    /** The version of each event config, sent with each upload so the app can ask for newer ones. */
    private JSONArray versions() throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : eventConfigs.entrySet()) {
            list.put(new JSONObject().put(ID, entry.getKey()).put(VERSION, entry.getValue().optInt(VERSION)));
        }
        return list;
    }

    private static JSONObject result(int code, JSONObject data) throws Exception {
        JSONObject result = new JSONObject().put(CODE, code);
        return data == null ? result : result.put(DATA, data);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private interface Handler {
        JSONObject handle() throws Exception;
    }

    /** Answers the handler's result, or code 1 when the request could not be read. */
    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        requests++;
        String result;
        try {
            result = handler.handle().toString();
        } catch (Exception e) {
            result = "{\"" + CODE + "\":1}";
        }
        byte[] out = result.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
