/*
 * Checks that resolveDeviceId, with no device number available under Robolectric, builds the id
 * from the cached serial as a name-based UUID and records that serial as its source.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;

import com.device.info.DeviceInfo;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device id is made from the first valid device identifier. (Reading it back later is stopped by the
 * hidden keys: the id and its source tag are both stored under the key "", so the tag is what is read.)
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdStoreTest {

    @Test
    public void theIdIsMadeFromTheFirstValidIdentifier() {
        DeviceIdStore store = new DeviceIdStore();
        store.resolveDeviceId();
        // no IMEI here: the serial is the first valid identifier
        assertEquals("", DeviceInfo.getCachedDeviceNumber());
        String serial = DeviceInfo.getCachedSerial();
        // UUID.nameUUIDFromBytes hashes the serial's bytes in the platform's default charset, so
        // the same serial always gives the same id.
        assertEquals(UUID.nameUUIDFromBytes(serial.getBytes()).toString(), store.deviceId);
        assertEquals(serial, store.idSource);
    }
}
