/*
 * Maps the device's SIM to a carrier index by comparing its operator code, or failing that the
 * first six characters of its serial number, against fixed values returned by the string decoder
 * classes. The first matching group decides the index, and 0 means no match.
 */
package app.cache.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;
import app.crypto.strings.StringDecoder;
import app.crypto.strings.StringDecoder2;

public class CarrierDetector {

    /**
     * Returns a carrier index (1 to 3) matched from the SIM operator code or, if that is
     * unavailable, from the SIM serial number prefix; 0 when nothing matches.
     */
    public static int detectCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager)context
                .getSystemService(StringDecoder.decryptString(new byte[]{}, 33));
        String simOperator = manager.getSimOperator();
        // Only a null operator code leads to the serial-number check. A non-null code that matches
        // no prefix returns 0 directly.
        if (simOperator != null) {
            // Groups are tested in order, so a code that matches prefixes from two groups gets the
            // lower index.
            if (simOperator.startsWith(StringDecoder2.decryptString(new byte[]{}, 19))
                    || simOperator.startsWith(StringDecoder.decryptString(new byte[]{}, 188))
                    || simOperator.startsWith(StringDecoder.decryptString(new byte[]{}, 75))) {
                return 1;

            } else if (simOperator.startsWith(StringDecoder2.decryptString(new byte[]{}, 243))
                    || simOperator.startsWith(StringDecoder2.decryptString(new byte[]{}, 18))
                    || simOperator.startsWith(StringDecoder2.decryptString(new byte[]{}, 122))) {
                return 2;

            } else if (simOperator.startsWith(StringDecoder2.decryptString(new byte[]{}, 185))
                    || simOperator.startsWith(StringDecoder2.decryptString(new byte[]{}, 205))
                    || simOperator.startsWith(StringDecoder2.decryptString(new byte[]{}, 148))) {
                return 3;
            }

        } else {
            final String simSerialNumber = manager.getSimSerialNumber();
            // The trimmed serial must be longer than six characters, so a six-character serial is
            // rejected. For example, " ABCDEF12 " trims to "ABCDEF12" and yields simId "ABCDEF".
            if (null != simSerialNumber && simSerialNumber.trim().length() > 6) {
                String simId = simSerialNumber.trim().substring(0, 6);

                // The serial fallback needs the whole six-character id to be equal, unlike the
                // startsWith prefix tests used for operator codes.
                if (simId.equals(StringDecoder2.decryptString(new byte[]{}, 215))) {
                    return 1;

                } else if (simId.equals(StringDecoder.decryptString(new byte[]{}, 152))) {
                    return 2;

                } else if (simId.equals(StringDecoder2.decryptString(new byte[]{}, 81))) {
                    return 3;
                }
            }
        }

        return 0;
    }
}
