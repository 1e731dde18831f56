/*
 * Keeps one process-wide device identifier. The identifier is a name-based UUID hashed from the
 * first usable hardware, build or subscriber value, and it is saved in MMKV together with a label
 * for where it came from. loadDeviceId reads the saved id. When none is saved and privacy consent
 * is given, it waits more than 1500 ms after the first empty read, then counts a retry and calls
 * storeId with the subscriber id. storeId keeps an already valid saved id or hashes a valid
 * argument. Otherwise it falls back to resolveDeviceId. getIdSource returns the label
 * Base64-encoded.
 */
package app.bootstrap;

import app.asset.loader.AppLog;
import app.asset.loader.Base64Codec;
import app.asset.loader.MmkvStore;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import app.sdk.host.AppContext;
import com.device.info.DeviceInfo;

import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceIdStore {
    /**
     * Created lazily by getInstance on first use and reused after that.
     */
    public static DeviceIdStore instance;
    /**
     * The current id as a UUID string, or a constant fallback. It is reloaded from MMKV by
     * loadDeviceId and storeId and overwritten by resolveDeviceId.
     */
    public String deviceId;
    /**
     * Label naming the id's source, built by appending a constant suffix to a device value.
     */
    public String idSource;
    /**
     * Time of the first empty read seen by loadDeviceId while consent was granted. Zero means no
     * such read yet.
     */
    public long lastAttemptTime;
    /**
     * Once positive, storeId goes on even when given an empty id instead of only counting.
     */
    public int retryCount;

    public static DeviceIdStore getInstance() {
        if (instance == null) {
            instance = new DeviceIdStore();
        }
        return instance;
    }

    public String getIdSource() {
        // Checks the in-memory label, then the saved one, then a constant default. The assignment
        // inside the condition caches the saved value in the field.
        if (TextUtils.isEmpty(this.idSource) && TextUtils.isEmpty(this.idSource = MmkvStore.getMMKV().getString(StringDecoder.decryptString(new byte[]{}, 239), ""))) {
            this.idSource = StringDecoder2.decryptString(new byte[]{}, 212);
        }
        String encoded = Base64Codec.encode(this.idSource.getBytes());
        AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 168), StringDecoder2.decryptString(new byte[]{}, 164) + encoded);
        return encoded;
    }

    // An id is usable when it is non-empty and does not match the rejected-id pattern.
    public boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !Pattern.compile(StringDecoder.decryptString(new byte[]{}, 193)).matcher(id).matches();
    }

    // Tries each device identifier source in turn until a valid id is derived, then persists it.
    public final void resolveDeviceId() {
        // Each step below runs only while no valid id exists yet. A step whose seed is empty
        // leaves deviceId unchanged, so the next step is tried.
        String seed;
        // The SDK level is read once. It selects the first step (below Android O) and the fifth
        // step (O and later).
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.O) {
            seed = DeviceInfo.getCachedUniqueId() + DeviceInfo.getHardware();
            // String concatenation turns a null part into "null", so this check skips the step
            // only when both parts are empty strings.
            if (!TextUtils.isEmpty(seed)) {
                this.idSource = DeviceInfo.getHardware() + StringDecoder.decryptString(new byte[]{}, 189);
                // nameUUIDFromBytes builds an MD5-based version 3 UUID, so the same seed always
                // gives the same id on every run.
                this.deviceId = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
            }
            AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 53), StringDecoder2.decryptString(new byte[]{}, 194) + seed);
        }
        if (!isValidId(this.deviceId)) {
            seed = DeviceInfo.getCachedDeviceNumber();
            if (!TextUtils.isEmpty(seed)) {
                this.idSource = seed + StringDecoder2.decryptString(new byte[]{}, 95);
                this.deviceId = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
            }
            AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 32), StringDecoder2.decryptString(new byte[]{}, 11) + seed);
        }
        if (!isValidId(this.deviceId)) {
            seed = DeviceInfo.getCachedSerial();
            if (!TextUtils.isEmpty(seed)) {
                this.idSource = seed + StringDecoder2.decryptString(new byte[]{}, 101);
                this.deviceId = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
            }
            AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 199), StringDecoder.decryptString(new byte[]{}, 60) + seed);
        }
        if (!isValidId(this.deviceId)) {
            String brand = DeviceInfo.getBrand();
            // Brands are lowercased and compared with two constants. Only those brands try the
            // build-property seed.
            if (!TextUtils.isEmpty(brand) && (brand.toLowerCase().equals(StringDecoder.decryptString(new byte[]{}, 199)) || brand.toLowerCase().equals(StringDecoder.decryptString(new byte[]{}, 57)))) {
                seed = DeviceInfo.getBuildProperty("") + DeviceInfo.getHardware();
                if (!TextUtils.isEmpty(seed)) {
                    this.idSource = DeviceInfo.getHardware() + StringDecoder2.decryptString(new byte[]{}, 43);
                    this.deviceId = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
                }
                AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 172), StringDecoder.decryptString(new byte[]{}, 170) + seed);
            }
        }
        if (!isValidId(this.deviceId) && sdkInt >= Build.VERSION_CODES.O) {
            String serialNumber = DeviceInfo.getSerialNumber();
            // A serial number that is empty or equal to a constant is not used.
            if (!TextUtils.isEmpty(serialNumber) && !serialNumber.equals(StringDecoder2.decryptString(new byte[]{}, 36))) {
                seed = DeviceInfo.getSerialNumber() + DeviceInfo.getBuildId();
                if (!TextUtils.isEmpty(seed)) {
                    this.idSource = DeviceInfo.getBuildId() + StringDecoder2.decryptString(new byte[]{}, 38);
                    this.deviceId = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
                }
                AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 249), StringDecoder2.decryptString(new byte[]{}, 44) + seed);
            }
        }
        if (!isValidId(this.deviceId)) {
            String bootSeed = DeviceInfo.getBootTimeMillis() + DeviceInfo.getHardware();
            if (!TextUtils.isEmpty(bootSeed)) {
                this.idSource = DeviceInfo.getHardware() + StringDecoder2.decryptString(new byte[]{}, 163);
                this.deviceId = UUID.nameUUIDFromBytes(bootSeed.getBytes()).toString();
            }
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 217), StringDecoder2.decryptString(new byte[]{}, 249) + bootSeed);
        }
        // Last resort is a constant id. idSource keeps whatever an earlier step left in it.
        if (!isValidId(this.deviceId)) {
            AppLog.logInfo(StringDecoder.decryptString(new byte[]{}, 130), StringDecoder.decryptString(new byte[]{}, 252));
            this.deviceId = StringDecoder.decryptString(new byte[]{}, 176);
        }
        // The id and its label are persisted unless the id equals a particular constant.
        if (!this.deviceId.equals(StringDecoder.decryptString(new byte[]{}, 28))) {
            MmkvStore.getMMKV().putString(StringDecoder.decryptString(new byte[]{}, 186), this.deviceId);
            MmkvStore.getMMKV().putString(StringDecoder2.decryptString(new byte[]{}, 209), this.idSource);
        }
    }

    public void saveId(String id) {
        // Non-forced, so device sources are scanned only while an activity is current.
        storeId(id, false);
    }

    public void storeId(String id, boolean force) {
        // A valid saved id always wins, and the argument is then ignored.
        this.deviceId = MmkvStore.getString(StringDecoder2.decryptString(new byte[]{}, 76), "");
        if (isValidId(this.deviceId)) {
            return;
        }
        // A first call with an empty id and no earlier retry only increments retryCount and
        // returns.
        if (this.retryCount > 0 || !TextUtils.isEmpty(id)) {
            AppLog.logInfo(StringDecoder2.decryptString(new byte[]{}, 165), StringDecoder2.decryptString(new byte[]{}, 142) + id);
            if (!isValidId(id)) {
                // For an invalid id, device sources are scanned only when an activity is showing
                // or the caller forces it. Otherwise nothing changes.
                if (AppContext.getInstance().getCurrentActivity() != null || force) {
                    resolveDeviceId();
                    return;
                }
                return;
            }
            // A valid argument is hashed into a UUID, given a constant label, and both are
            // persisted.
            this.idSource = StringDecoder.decryptString(new byte[]{}, 253);
            this.deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
            MmkvStore.getMMKV().putString(StringDecoder2.decryptString(new byte[]{}, 206), this.deviceId);
            MmkvStore.getMMKV().putString(StringDecoder.decryptString(new byte[]{}, 138), this.idSource);
            return;
        }
        this.retryCount++;
    }

    public String loadDeviceId() {
        this.deviceId = MmkvStore.getString(StringDecoder.decryptString(new byte[]{}, 30), "");
        if (TextUtils.isEmpty(this.deviceId)) {
            if (AppContext.getInstance().isPrivacyAgreed()) {
                long currentTimeMillis = System.currentTimeMillis();
                // lastAttemptTime is never reset, so once the window passes, every later empty
                // read retries. For example, if the first read is at 10000, a read at 11000 does
                // nothing and a read at 11600 retries.
                if (this.lastAttemptTime == 0) {
                    this.lastAttemptTime = currentTimeMillis;
                } else if (currentTimeMillis - this.lastAttemptTime > 1500) {
                    this.retryCount++;
                    // Forced, so device sources are scanned even with no current activity.
                    storeId(DeviceInfo.getCachedSubscriberId(), true);
                }
            }
        }
        // Returns the value read at the start, or the one storeId set during this call.
        return this.deviceId;
    }
}
