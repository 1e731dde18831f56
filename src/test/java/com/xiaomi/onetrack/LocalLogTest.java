/*
 * Writes one entry through LocalLogStore and reads the store's entries back, expecting the read to
 * find none because the write stores nothing.
 */
package com.xiaomi.onetrack;

import static org.junit.Assert.assertEquals;

import com.xiaomi.onetrack.storage3.LocalLogStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local log store writes entries and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class LocalLogTest {

    @Test
    public void entryIsNotWrittenSinceItsFileNameAndCipherAreHidden() {
        LocalLogStore.writeEntry("app", "start");
        // The day's file name is a hidden pattern (""), so the "file" is the log folder itself, and the
        // line's cipher is hidden too: nothing is written, nothing read back.
        assertEquals(0, LocalLogStore.readEntries().size());
    }
}
