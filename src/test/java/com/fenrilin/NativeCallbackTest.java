/*
 * Checks that calling bpjgyb.gGsTCdIgifZLojNrYt with a status code, a response body and a message
 * hands the status and the body to the listener set on AppContext.
 */
package com.fenrilin;

import static org.junit.Assert.assertEquals;

import app.sdk.host.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A status response that native code sends through bpjgyb reaches the listener the app set. */
@RunWith(RobolectricTestRunner.class)
public class NativeCallbackTest {

    @Test
    public void aNativeResponseReachesTheStatusListener() {
        List<String> heard = new ArrayList<>();
        // The listener records "status response" only, so the third argument, "ok", must not reach
        // it.
        AppContext.getInstance().setStatusListener((response, status) -> heard.add(status + " " + response));
        bpjgyb.gGsTCdIgifZLojNrYt(200, "{\"code\":200}", "ok"); // as native code calls it
        // A single entry shows the listener is called exactly once per native call.
        assertEquals(List.of("200 {\"code\":200}"), heard);
    }
}
