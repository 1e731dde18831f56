/*
 * Keeps one process-wide pair of key values. getConfigValues asks getConfig, which tries the
 * in-memory copy, then the copy kept in ConfigStorage and decrypted with KeyStoreCipher, and calls
 * fetchConfig only when both are missing. fetchConfig gets a fresh key from the server and stores
 * it. cachedConfig is shared by all three paths, and every failure falls back to it, so the result
 * may be null.
 */
package com.xiaomi.onetrack.crypto;

import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.http.HttpHelper;
import com.xiaomi.onetrack.util.ConfigStorage;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ServerConfig;
import com.xiaomi.onetrack.util.SwitchUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程配置管理：
 * - 负责从本地存储读取密钥
 * - 负责在需要时从服务器拉取新的密钥并解密
 */
public class RemoteConfig {

    private static final String constB = StringDecoder.decodeString(new byte[]{}, 200);
    private static final String constC = StringDecoder2.decryptString(new byte[]{}, 37);
    private static final String constD = StringDecoder.decodeString(new byte[]{}, 251);
    private static final String constE = StringDecoder.decodeString(new byte[]{}, 146);

    public static final JSONObject EMPTY_CONFIG = new JSONObject();

    private Context context;
    private JSONObject cachedConfig = null;

    // 依次存放配置中的两项值
    private String[] configValues;

    /**
     * The holder class loads only on the first getInstance call, so the single instance is built
     * lazily, and JVM class initialisation builds it once even across threads.
     */
    public static final class InstanceHolder {
        private static final RemoteConfig INSTANCE = new RemoteConfig();
        private InstanceHolder() {}

        public static RemoteConfig getInstance() {
            return INSTANCE;
        }
    }

    public static RemoteConfig getInstance() {
        return RemoteConfig.InstanceHolder.getInstance();
    }

    /**
     * The context is captured once here, so AppContext must already be set when the singleton is
     * first requested; KeyStoreCipher needs it later.
     */
    private RemoteConfig() {
        configValues = new String[2];
        context = AppContext.get();
    }

    /**
     * Logs only whether both slots are filled, never their contents.
     */
    private void logConfigValues() {
        if (!Logger.enabled)
            return;
        if (TextUtils.isEmpty(configValues[0]) || TextUtils.isEmpty(configValues[1])) {
            Logger.d(StringDecoder2.decryptString(new byte[]{}, 232), StringDecoder.decodeString(new byte[]{}, 6));
        } else {
            Logger.d(StringDecoder2.decryptString(new byte[]{}, 187), StringDecoder.decodeString(new byte[]{}, 193));
        }
    }

    /**
     * A stored config is cached only when it could be read. When the switch makes fetchConfig
     * return EMPTY_CONFIG, nothing is cached, so every later call repeats the storage read and the
     * switch check.
     */
    private JSONObject getConfig() {
        JSONObject target = cachedConfig;
        if (target == null) {
            target = readStoredConfig();
            if (target != null) {
                cachedConfig = target;
            }
        }
        if (target == null) {
            target = fetchConfig();
        }
        return target;
    }

    /**
     * An empty store or any decrypt or JSON error gives null, which getConfig treats as having no
     * stored config.
     */
    private JSONObject readStoredConfig() {
        try {
            String encryptedConfig = ConfigStorage.readConfig();
            if (TextUtils.isEmpty(encryptedConfig)) {
                return null;
            }

            String raw = KeyStoreCipher.decryptRsa(context, encryptedConfig);
            JSONObject json = new JSONObject(raw);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callers receive the shared array itself, so a later call overwrites what they hold. A null
     * config and EMPTY_CONFIG both give two empty strings.
     */
    public synchronized String[] getConfigValues() {
        JSONObject cfg = getConfig();

        configValues[0] = (cfg != null) ? cfg.optString(StringDecoder2.decryptString(new byte[]{}, 212)) : "";
        configValues[1] = (cfg != null) ? cfg.optString(StringDecoder.decodeString(new byte[]{}, 62)) : "";
        logConfigValues();
        return configValues;
    }

    public JSONObject fetchConfig() {

        try {
            byte[] rawSwitch = {73, 69, 85, 109, 86, 68, 70, 70, 68, 109, 115, 83, 88, 122, 53, 81, 77, 86, 89, 122, 81, 81, 61, 61, 10};
            String disableSwitchKey = StringDecoder2.decryptString(rawSwitch, 115);

            if (SwitchUtil.isEnabled(disableSwitchKey)) {
                return EMPTY_CONFIG;
            }

            // The same bytes are sent RSA-encrypted to the server and later decrypt the key it
            // returns, so both steps must use this one array.
            byte[] keyBytes = CipherUtils.generateKeyBytes();

            byte[] encryptedBytes = RsaEncryptor.encryptWithDefaultKey(keyBytes);

            String encodedKey = Base64Util.encode(encryptedBytes);

            Map<String, String> params = new HashMap<>(); // 定义请求参数变量，初始化为一个新的空 HashMap
            params.put(StringDecoder.decodeString(new byte[]{}, 255), encodedKey);
            String response = HttpHelper.post(ServerConfig.getInstance().getServerUrl(), params, true);
            // An empty response, a nonzero code, a missing data object or an empty field each
            // return the previous cachedConfig, which may be null.
            if (TextUtils.isEmpty(response)) {
                return cachedConfig;
            }

            JSONObject result = new JSONObject(response);
            int code = result.optInt(StringDecoder2.decryptString(new byte[]{}, 150));
            JSONObject dataObject = result.optJSONObject(StringDecoder2.decryptString(new byte[]{}, 232));

            if (code != 0 || dataObject == null) {
                return cachedConfig;
            }

            // 服务器返回加密后的密钥及另一项值
            String encryptedServerKey = dataObject.optString(StringDecoder2.decryptString(new byte[]{}, 57));
            String serverValue = dataObject.optString(StringDecoder.decodeString(new byte[]{}, 23));
            if (TextUtils.isEmpty(encryptedServerKey) || TextUtils.isEmpty(serverValue)) {
                return cachedConfig;
            }

            // 解码加密后的密钥
            byte[] serverEncryptedKeyBytes = Base64Util.decode(encryptedServerKey);

            // 用keyBytes解密encryptedServerKey
            byte[] decryptedServerKey = CipherUtils.decrypt(serverEncryptedKeyBytes, keyBytes);

            // 保存解密后的密钥和服务器返回的另一项值
            String decodedKey = Base64Util.encode(decryptedServerKey);
            JSONObject configure = new JSONObject();
            configure.put(StringDecoder.decodeString(new byte[]{}, 103), decodedKey);
            configure.put(StringDecoder.decodeString(new byte[]{}, 77), serverValue);

            // The cache is set before the storage write. If encryptRsa or writeConfig throws, the
            // new config still serves this process but is not persisted, and no request time is
            // recorded.
            cachedConfig = configure;
            String encryptedCache = KeyStoreCipher.encryptRsa(context, configure.toString());
            ConfigStorage.writeConfig(encryptedCache);
            ConfigStorage.setLastRequestTime(System.currentTimeMillis());

        } catch (Exception e) {
            String loggerTag = StringDecoder2.decryptString(new byte[]{}, 104);
            String message = StringDecoder2.decryptString(new byte[]{}, 98) + e.toString();
            Logger.e(loggerTag, message);
        }
        return cachedConfig;
    }
}
