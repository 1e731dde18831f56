/*
 * Runs three checks: the remote config fetch against the server from TrackServerRule, the
 * per-event config bookkeeping in RemoteConfigManager, and the binder lookup of an IOaidProvider
 * stub.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import com.xiaomi.onetrack.storage2.ConfigFetcher;
import com.xiaomi.onetrack.storage2.RemoteConfigManager;
import com.xiaomi.onetrack.util.ConfigStorage;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidProvider;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The global config fetch and the per-event config requests. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {

    @Rule
    public TrackServerRule rule = new TrackServerRule();

    @Test
    public void configFetchStopsAtTheRequestSignatureBeforeReachingTheServer() {
        ConfigFetcher.forceFetch();
        // The request's signature digest is named by a hidden string: no request goes out, nothing is kept.
        assertEquals(0, rule.server.getRequestCount());
        // Nothing was kept either: the stored config and the next fetch time stay unset.
        assertEquals("", ConfigStorage.getConfig());
        assertEquals(0L, ConfigStorage.getNextFetchTime());
    }

    @Test
    public void eventConfigIsNotAskedForAgainRightAfterAnAnswer() {
        // The nanoTime suffix makes an ID that state left by another test in the same process
        // cannot already mark as answered.
        String id = "config-" + System.nanoTime();
        assertTrue(RemoteConfigManager.shouldFetch(id));
        // Answering the ID, even with an empty object, marks it as fetched; the check is per ID,
        // so a different ID is still asked for.
        RemoteConfigManager.parseResponse("{}", new ArrayList<>(Collections.singletonList(id)));
        assertFalse(RemoteConfigManager.shouldFetch(id));
        assertTrue(RemoteConfigManager.shouldFetch(id + "-other"));
    }

    @Test
    public void oaidProviderServiceBinderGetsAProxyAndTheLocalOneItself() {
        IOaidProvider.Stub local = new IOaidProvider.Stub() {
            @Override
            public String getOaid() {
                return "oaid";
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        Binder remote = new Binder();
        // asInterface wraps a foreign binder in a proxy whose asBinder returns that binder, but
        // returns the stub itself when given the stub's own binder.
        assertSame(remote, local.asInterface(remote).asBinder());
        assertSame(local, local.asInterface(local));
    }
}
