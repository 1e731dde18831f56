/*
 * Builds a canonical query string from a map and signs it with HMAC-SHA1, so two maps with the
 * same entries in any order give the same signature.
 */
package app.monitor;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.device.info.DeviceInfo;

/** Request parameters in the form a signed server call takes: sorted by name, and their signature. */
public class ParamSigner {

    /** name=value pairs sorted by name and joined with '&'. */
    public static String buildSortedParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts keys in String order; example: {b=2, a=1} gives "a=1&b=2". Names
        // and values are joined as given, without escaping.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /** The HMAC-SHA1 of the sorted parameters under the key, in hex. */
    public static String signParams(Map<String, String> params, String key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key's UTF-8 bytes form the MAC key; an empty map signs the empty string.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return DeviceInfo.bytesToHex(mac.doFinal(buildSortedParams(params).getBytes(StandardCharsets.UTF_8)));
    }
}
