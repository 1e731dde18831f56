/*
 * Sends GET and POST requests with HttpURLConnection and wraps the status and body in an
 * HttpResult. Both go through request, which resolves the address, writes a body when one is
 * given, reads the answer and always disconnects. getUrl must be called before execute, which uses
 * the stored address.
 */
package app.http.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.config.ConfigManager;

/**
 * The app's HTTP calls. An address without a scheme is a path on the app's own server, whose address
 * (http://host:port) is the config key {@value #KEY_SERVER}.
 */
public class HttpHelper {
    public static final String KEY_SERVER = "orderServer";
    private static final int TIMEOUT_MILLIS = 10000;

    private String url;

    /** Sets the address that {@link #execute()} reads. */
    public HttpHelper getUrl(String url) {
        // Returns this so calls chain, as in new HttpHelper().getUrl(path).execute().
        this.url = url;
        return this;
    }

    /** GETs the address; the body of a 200 answer, else "". */
    public String execute() {
        HttpResult result = request("GET", url, null);
        // Any other status, including redirects and the 0 of a failed connection, gives "".
        return result.getCode() == 200 ? result.getBody() : "";
    }

    public HttpResult postText(String url, String body) {
        return request("POST", url, body);
    }

    private static String resolve(String url) {
        if (url != null && url.contains("://")) {
            return url;
        }
        String server = ConfigManager.getValue(KEY_SERVER);
        String path = url == null ? "" : url;
        return server.endsWith("/") || path.startsWith("/") ? server + path : server + "/" + path;
    }

    private HttpResult request(String method, String address, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(address)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Only postText passes a body; a GET sends none.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null; that
            // gives an empty body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResult(code, in == null ? "" : read(in));
        } catch (IOException e) {
            return new HttpResult(0, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops at -1, the end of the stream; try-with-resources closes the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
