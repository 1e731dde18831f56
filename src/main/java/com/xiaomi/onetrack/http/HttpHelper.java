/*
 * Static HTTP helpers built on HttpURLConnection with fixed connect and read timeouts. postBytes
 * sends a raw byte body with headers drawn from RemoteConfig, NetworkUtils and AppContext, while
 * post and get both go through request, which uses buildQuery to turn a parameter map into either
 * a URL query or a written body, optionally ending with a digest from sign. checkRedirects probes
 * a URL with redirects handled by hand and reduces the outcome to a boolean. The body-returning
 * methods return the response text, or null after logging a caught failure, and release their
 * streams and connection in a finally block.
 */
package com.xiaomi.onetrack.http;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.crypto.RemoteConfig;
import com.xiaomi.onetrack.crypto.DigestUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpHelper {
    /**
     * Milliseconds, as HttpURLConnection.setConnectTimeout expects, so every connection here waits
     * at most 10 s to connect and 15 s between reads.
     */
    public static final int CONNECT_TIMEOUT = 10_000;
    public static final int READ_TIMEOUT = 15_000;

    /**
     * Bounds the loop in checkRedirects: with the counter starting at 0, at most three Location
     * hops are taken before it gives up and returns true.
     */
    private static final int MAX_REDIRECTS = 3;
    /**
     * Decoded once at class initialisation and used as the log tag for every Logger call in this
     * class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, 17);
    private static final String TEXT_144 = StringDecoder2.decryptString(new byte[]{}, 144);
    private static final String TEXT_240 = StringDecoder.decode(new byte[]{}, 240);
    private static final String TEXT_181 = StringDecoder2.decryptString(new byte[]{}, 181);
    private static final String TEXT_64 = StringDecoder.decode(new byte[]{}, 64);
    private static final String TEXT_217 = StringDecoder.decode(new byte[]{}, 217);
    private static final String TEXT_237 = StringDecoder2.decryptString(new byte[]{}, 237);
    public static final String TEXT_107 = StringDecoder2.decryptString(new byte[]{}, 107);
    public static final String TEXT_137 = StringDecoder2.decryptString(new byte[]{}, 137);
    public static final String TEXT_136 = StringDecoder2.decryptString(new byte[]{}, 136);
    public static final String TEXT_188 = StringDecoder2.decryptString(new byte[]{}, 188);
    public static final String TEXT_170 = StringDecoder.decode(new byte[]{}, 170);

    /**
     * No instances; every member is static.
     */
    private HttpHelper() {
    }

    /**
     * Precondition: data must be non-null, since its length is read here before the try, so a null
     * array throws NullPointerException to the caller instead of returning null.
     */
    public static String postBytes(String url, byte[] data) throws IOException {
        Logger.debug(TAG, StringDecoder2.decryptString(new byte[]{}, 172) + url + StringDecoder.decode(new byte[]{}, 220) + data.length);
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, 220));
            conn.setRequestProperty(StringDecoder2.decryptString(new byte[]{}, 137),
                    StringDecoder.decode(new byte[]{}, 141)
            );
            // The second element of RemoteConfig's value array is sent as a header and logged; an
            // array shorter than two throws ArrayIndexOutOfBoundsException, which the IOException
            // handler below does not catch.
            String deviceId = RemoteConfig.getInstance().getConfigValues()[1];
            conn.setRequestProperty(StringDecoder.decode(new byte[]{}, 73), deviceId);
            // The header value is the current wall-clock time in milliseconds, taken at the moment
            // the request is built.
            conn.setRequestProperty(StringDecoder2.decryptString(new byte[]{}, 169), Long.toString(System.currentTimeMillis()));
            conn.setRequestProperty(StringDecoder.decode(new byte[]{}, 106), NetworkUtils.getNetType(AppContext.getContext()).toString());
            conn.setRequestProperty(StringDecoder2.decryptString(new byte[]{}, 189), AppContext.getAppId());
            conn.setRequestProperty(StringDecoder2.decryptString(new byte[]{}, 51),
                    StringDecoder.decode(new byte[]{}, 116)
            );
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, 69) + deviceId);
            os = conn.getOutputStream();
            // The whole array is written in one call; the response code is read only after the
            // flush so the body is fully sent first.
            os.write(data, 0, data.length);
            os.flush();

            final int code = conn.getResponseCode();
            is = conn.getInputStream();
            final byte[] bytes = IoUtils.readBytes(is);
            Logger.debug(TAG, String.format(StringDecoder.decode(new byte[]{}, 171), url, code));
            return new String(bytes, StringDecoder2.decryptString(new byte[]{}, 29));
        } catch (IOException e) {
            Logger.error(TAG, String.format(StringDecoder2.decryptString(new byte[]{}, 28), url, e.getMessage()));
        } finally {
            IoUtils.close(is);
            IoUtils.close(os);
            IoUtils.disconnect(conn);
        }
        return null;
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        // Signing defaults to on for the two-argument form.
        return post(url, params, true);
    }

    public static String post(String url, Map<String, String> params, boolean sign) throws IOException {
        return request(StringDecoder2.decryptString(new byte[]{}, 31), url, params, sign);
    }

    /**
     * Requests the URL without automatic redirects and follows up to {@link #MAX_REDIRECTS}
     * 3xx responses by hand.
     *
     * @param httpUrl The URL to check
     * @return false on a 5xx response or a failed request, true otherwise
     */
    public static boolean checkRedirects(String httpUrl) {
        // An empty or null URL is treated as passing without any network call.
        if (TextUtils.isEmpty(httpUrl)) {
            Logger.debug(TAG, StringDecoder.decode(new byte[]{}, 36));
            return true;
        }
        HttpURLConnection httpURLConnection = null;
        String url = httpUrl;
        int responseCode = 0;
        int redirectCount = 0;
        try {
            while (redirectCount < MAX_REDIRECTS) {
                try {
                    // Only true from the second pass on, after a 3xx reply; on the first pass
                    // responseCode is 0 and 0 / 100 is 0, so the still-null connection is never
                    // read here.
                    if (responseCode / 100 == 3) {
                        // The next URL comes from a header of the previous response; each hop
                        // opens a new connection and only the last one is disconnected in the
                        // finally block.
                        String location = httpURLConnection.getHeaderField(StringDecoder2.decryptString(new byte[]{}, 189));
                        Logger.debug(TAG, StringDecoder.decode(new byte[]{}, 185) + location);
                        url = location;
                        redirectCount++;
                    }
                    httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod(StringDecoder2.decryptString(new byte[]{}, 31));
                    httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
                    httpURLConnection.setReadTimeout(READ_TIMEOUT);
                    responseCode = httpURLConnection.getResponseCode();
                    Logger.debug(TAG, StringDecoder2.decryptString(new byte[]{}, 156) + url + StringDecoder.decode(new byte[]{}, 154) + responseCode);
                    // Integer division groups by hundreds: 200 or 404 give 2 or 4 and return true,
                    // 503 gives 5 and falls through to return false, and 302 gives 3 and loops to
                    // follow the header.
                    if (!(responseCode / 100 == 5 || responseCode / 100 == 3)) {
                        return true;
                    }
                    if (responseCode / 100 != 3) {
                        return false;
                    }
                } catch (ProtocolException e) {
                    // A ProtocolException counts as success only when its message contains a
                    // particular decoded fragment; an empty message or any other text returns
                    // false.
                    if (TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains(StringDecoder.decode(new byte[]{}, 45))) {
                        return false;
                    }
                    Logger.debug(TAG, StringDecoder2.decryptString(new byte[]{}, 168));
                    return true;
                } catch (Exception e2) {
                    Logger.error(TAG, StringDecoder.decode(new byte[]{}, 77) + e2.getMessage());
                    return false;
                }
            }
            // Reached only after the third followed redirect still answered 3xx: counter values 1,
            // 2 and 3 are each followed by a request, then 3 < 3 fails.
            Logger.debug(TAG, StringDecoder2.decryptString(new byte[]{}, 182));
            return true;
        } finally {
            try {
                IoUtils.disconnect(httpURLConnection);
            } catch (Exception ignored) {
            }
        }
    }

    public static String get(String url) throws IOException {
        // No parameters and no signature, so request sends the bare URL.
        return get(url, null, false);
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        return get(url, params, true);
    }

    /**
     * The boolean is passed to request as its sign flag, so it controls whether buildQuery appends
     * the digest.
     */
    public static String get(String url, Map<String, String> params, boolean multi) throws IOException {
        return request(StringDecoder.decode(new byte[]{}, 96), url, params, multi);
    }

    /**
     * Catches every Exception and returns null, so the throws clauses on post and get are never
     * exercised by this method.
     */
    private static String request(String method, String url, Map<String, String> params, boolean sign) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            // A null map means no query string and no body; an empty map still yields a string,
            // holding only the signature pair when signing is on.
            String paramStr = params == null ? null : buildQuery(params, sign);
            String address = url;
            // For one method label the parameters are joined onto the URL; for another they are
            // written as a body below, and with null parameters neither happens.
            if (StringDecoder2.decryptString(new byte[]{}, 118).equals(method) && paramStr != null) {
                address = url + StringDecoder2.decryptString(new byte[]{}, 17) + paramStr;
            }
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (StringDecoder.decode(new byte[]{}, 169).equals(method)) {
                conn.setRequestMethod(StringDecoder2.decryptString(new byte[]{}, 170));
            } else if (StringDecoder.decode(new byte[]{}, 56).equals(method) && paramStr != null) {
                conn.setRequestMethod(StringDecoder.decode(new byte[]{}, 89));
                conn.setRequestProperty(StringDecoder.decode(new byte[]{}, 156), StringDecoder.decode(new byte[]{}, 137));
                conn.setDoOutput(true);
                byte[] entity = paramStr.getBytes(StringDecoder.decode(new byte[]{}, 11));
                os = conn.getOutputStream();
                os.write(entity, 0, entity.length);
                os.flush();
            }
            final int status = conn.getResponseCode();
            is = conn.getInputStream();
            final byte[] bytes = IoUtils.readBytes(is);
            Logger.debug(TAG, String.format(StringDecoder2.decryptString(new byte[]{}, 47), url, status));
            return new String(bytes, StringDecoder.decode(new byte[]{}, 95));
        } catch (Exception e) {
            Logger.error(TAG, StringDecoder2.decryptString(new byte[]{}, 252), e);
        } finally {
            IoUtils.close(is);
            IoUtils.close(os);
            IoUtils.disconnect(conn);
        }
        return null;
    }

    private static String buildQuery(Map<String, String> params, boolean sign) {
        StringBuilder sb = new StringBuilder();
        try {
            // Entries with an empty or null key are skipped; a null value is replaced by a decoded
            // default before encoding, and the separator is added only between pairs, so none
            // leads the string.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(StringDecoder2.decryptString(new byte[]{}, 74));
                }
                sb.append(URLEncoder.encode(entry.getKey(), StringDecoder.decode(new byte[]{}, 231)));
                sb.append(StringDecoder2.decryptString(new byte[]{}, 49));
                sb.append(URLEncoder.encode(entry.getValue() == null ? StringDecoder.decode(new byte[]{}, 13) : entry.getValue(), StringDecoder2.decryptString(new byte[]{}, 217)));
            }
            // The digest is computed from the raw map, not from the encoded string, and is
            // appended as one more encoded key/value pair.
            if (sign) {
                String sign1 = sign(params);
                if (sb.length() > 0) {
                    sb.append(StringDecoder2.decryptString(new byte[]{}, 248));
                }
                sb.append(URLEncoder.encode(StringDecoder2.decryptString(new byte[]{}, 143), StringDecoder2.decryptString(new byte[]{}, 37)));
                sb.append(StringDecoder2.decryptString(new byte[]{}, 193));
                sb.append(URLEncoder.encode(sign1, StringDecoder.decode(new byte[]{}, 183)));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, StringDecoder2.decryptString(new byte[]{}, 138));
        }
        return sb.toString();
    }

    // Hash over the key-sorted key/value pairs followed by a fixed suffix.
    public static String sign(Map<String, String> params) {
        // Example: {b=2, a=1} sorts to a, b and builds "a1b2" before the suffix; a null value
        // appends the text "null" here, as StringBuilder does, and a null map digests the suffix
        // alone.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            final List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                sb.append(key);
                sb.append(params.get(key));
            }
        }
        sb.append(StringDecoder.decode(new byte[]{}, 149));
        return DigestUtils.digestStringHex(sb.toString());
    }
}
