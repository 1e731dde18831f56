/*
 * Maps a small set of integer identifiers to storage keys and reads or writes integers and byte
 * arrays through MmkvStore. Each method picks its key string in a switch over the identifier,
 * using a StringDecoder or StringDecoder2 call for each case. Identifiers outside the handled
 * cases give 0, a zero-length array, or no write. Byte arrays are kept as hex strings: writeBytes
 * encodes with bytesToHex and readBytes decodes with hexToBytes.
 */
package app.settings;

import android.content.Context;

import app.asset.loader.MmkvStore;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;
import com.device.info.DeviceInfo;

public final class PrefsStore {
    /**
     * The body is empty, so calling it changes no state here.
     */
    public static void initialize(Context context) {
    }

    /**
     * Only identifiers 12 and 23 are read; any other returns 0 without touching the store, and 0
     * is also the default for an absent key.
     */
    public static int readInt(int key) {
        try {
            String lookupKey;
            switch (key) {
                case 12:
                    lookupKey = StringDecoder2.decrypt(new byte[]{}, 59);
                    break;
                case 23:
                    lookupKey = StringDecoder.decryptString(new byte[]{}, 98);
                    break;
                default:
                    return 0;
            }
            return MmkvStore.getInt(lookupKey, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only 12 and 23 are written, and any other identifier is ignored. No exception is caught
     * here, unlike readInt, so failures reach the caller.
     */
    public static void writeInt(int key, int value) {
        String lookupKey;
        switch (key) {
            case 12:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 179);
                break;
            case 23:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 129);
                break;
            default:
                return;
        }
        MmkvStore.putInt(lookupKey, value);
    }

    /**
     * Handles identifiers 19 to 22, 24 and 25, but not 23.
     */
    public static byte[] readBytes(int key) {
        String lookupKey;
        switch (key) {
            case 19:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 234);
                break;
            case 20:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 9);
                break;
            case 21:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 214);
                break;
            case 22:
                lookupKey = StringDecoder.decryptString(new byte[]{}, 117);
                break;
            case 24:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 33);
                break;
            case 25:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 196);
                break;
            default:
                return "".getBytes();
        }
        // An absent key yields "" from the store, and that string is passed unchanged to
        // hexToBytes.
        return DeviceInfo.hexToBytes(MmkvStore.getString(lookupKey, ""));
    }

    public static void writeBytes(int key, byte[] value) {
        String lookupKey;
        switch (key) {
            case 19:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 121);
                break;
            case 20:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 142);
                break;
            case 21:
                lookupKey = StringDecoder.decryptString(new byte[]{}, 105);
                break;
            case 22:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 38);
                break;
            case 24:
                lookupKey = StringDecoder.decryptString(new byte[]{}, 45);
                break;
            case 25:
                lookupKey = StringDecoder2.decrypt(new byte[]{}, 113);
                break;
            default:
                return;
        }
        // The value is hex-encoded before storage, which readBytes reverses with hexToBytes.
        MmkvStore.putString(lookupKey, DeviceInfo.bytesToHex(value));
    }
}
