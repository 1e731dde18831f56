/*
 * Robolectric tests of the three ways a splash leaves the screen: its own timeout, its close
 * button, and clearing its ad through AdRouter.removeItem. openSplash opens the position, shows it
 * through the splash dispatcher and advances 400 ms, checking both the placeholder and the show
 * event. Each test then checks that the placeholder is gone and, where asserted, that
 * SplashAdManager's container has been detached as well.
 */
package ad.banner.manager;

import static ads.adapter.base.AdTestSupport.ad;
import static ads.adapter.base.AdTestSupport.advance;
import static ads.adapter.base.AdTestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ads.adapter.base.AdData;
import ads.adapter.base.AdTestSupport;
import sdk.core.game.GameSdk;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash: it shows over the screen and goes away when it times out, is skipped or is closed. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {
    @Rule
    public final AdTestSupport ads = new AdTestSupport();

    /** Opens the splash; AdRouter.openAd stops at its hidden type compare, so its call past it is made here. */
    private View openSplash() {
        GameSdk.getInstance().openAd("splash");
        AdData splash = ad("splash");
        AdRouter.getInstance().splashDispatcher.showAd(splash, host(splash));
        advance(400);
        View shown = ads.placeholder("Splash ad");
        assertNotNull(shown);
        assertNotNull(ads.last(AdData.KIND_SHOW));
        return shown;
    }

    @Test
    public void splashShowsAndDismissesItself() {
        openSplash();
        // 3100 ms runs past the splash's timeout, so it closes by itself with a mode 0 close
        // event.
        advance(3100);
        assertNull(ads.placeholder("Splash ad"));
        assertEquals(0, ads.last(AdData.KIND_CLOSE).getMode());
        // It is not enough for the ad's placeholder to go; the manager's own container must also
        // be off the window.
        assertNull(SplashAdManager.getInstance().container.getParent());
    }

    @Test
    public void aSkippedSplashGoesAway() {
        AdTestSupport.close(openSplash());
        assertNull(ads.placeholder("Splash ad"));
        assertNull(SplashAdManager.getInstance().container.getParent());
    }

    /** Clearing the splash's ad (onPrepared, through AdRouter.removeItem) closes the splash on screen. */
    @Test
    public void clearingTheSplashClosesIt() {
        openSplash();
        // The removal takes effect at once: the placeholder is gone without any looper advance.
        AdRouter.getInstance().removeItem(ad("splash"));
        assertNull(ads.placeholder("Splash ad"));
    }
}
