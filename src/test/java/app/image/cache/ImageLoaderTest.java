/*
 * Checks that ImageLoader reports a failed download through onError and leaves nothing behind. A
 * local HTTP server answers every path with 404. The test loads a URL from it and pumps the main
 * looper until the error arrives. It then checks that no bitmap came, that no pending callback is
 * kept for the URL and that nothing was cached.
 */
package app.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A 404 with length -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aBadUrlReportsFailureToTheCallback() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
        List<String> errors = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        ImageLoader loader = ImageLoader.shared();

        loader.load(RuntimeEnvironment.getApplication(), url, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(String tag, Bitmap bitmap) {
                bitmaps.add(bitmap);
            }

            @Override
            public void onError(String tag, String error) {
                errors.add(tag);
            }
        });
        // The callback is delivered through the main looper, which Robolectric does not run on its
        // own, so the loop idles it every 10 ms until an error arrives or 10 s pass.
        for (long end = System.currentTimeMillis() + 10_000; errors.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The error is tagged with the URL that failed, and it is reported exactly once.
        assertEquals(List.of(url), errors);
        assertEquals(0, bitmaps.size());
        assertFalse(loader.pendingCallbacks.containsKey(url));
        assertNull(loader.memoryCache.get(url));
    }
}
