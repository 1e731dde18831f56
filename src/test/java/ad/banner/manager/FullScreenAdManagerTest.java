/*
 * Robolectric test of the interstitial. The full-screen manager is loaded and then shown directly,
 * the main looper is advanced past each delayed step, and the rule's recorded AdEvents and the
 * activity's views are checked. The load must make the position ready before openAd and showAd are
 * called.
 */
package ad.banner.manager;

import static ads.adapter.base.AdTestSupport.ad;
import static ads.adapter.base.AdTestSupport.advance;
import static ads.adapter.base.AdTestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ads.adapter.base.AdData;
import ads.adapter.base.AdTestSupport;
import sdk.core.game.AdEvent;
import sdk.core.game.GameSdk;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen interstitial: it shows over the game, closes, and the game hears the result. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdManagerTest {
    @Rule
    public final AdTestSupport ads = new AdTestSupport();

    @Test
    public void interstitialShowsClosesAndTheGameHears() {
        AdData plaque = ad("active_plaqueA");
        // AdRouter's load and show stop at their hidden type compares; these are the calls past them
        AdRouter.getInstance().fullScreenManager.loadAd(plaque);
        advance(400);
        // The load alone makes the position ready, so isAdReady sees it before any open.
        assertTrue(GameSdk.getInstance().isAdReady("active_plaqueA"));
        GameSdk.getInstance().openAd("active_plaqueA");
        AdRouter.getInstance().fullScreenManager.showAd(plaque, host(plaque));
        // The 600 ms advance lets the work that showAd posts run before the placeholder is looked
        // for.
        advance(600);

        View shown = ads.placeholder("Interstitial ad");
        assertNotNull(shown);
        // The ad is added straight into the activity's content frame, on top of the game's own
        // views.
        assertEquals(android.R.id.content, ((View) shown.getParent()).getId());
        assertNotNull(ads.last(AdData.KIND_SHOW));

        AdTestSupport.close(shown);
        assertNull(ads.placeholder("Interstitial ad"));
        AdEvent result = ads.last(AdData.KIND_CLOSE);
        assertEquals("active_plaqueA", result.getTitle());
        assertEquals(AdData.PRIMARY_KIND, result.getKind());
        assertEquals(3, result.getPrecision());
        assertEquals(0, result.getMode());
    }
}
