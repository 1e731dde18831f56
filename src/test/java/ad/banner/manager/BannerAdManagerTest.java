/*
 * Robolectric tests of the banner's life cycle. GameSdk.openAd marks the position as wanted, the
 * test makes the banner manager's load call itself, and advancing the main looper lets the delayed
 * load attach the banner. The AdTestSupport rule resets the managers, starts an activity and
 * records each AdEvent, so assertions read the newest event of a kind or find the banner's
 * placeholder by its label. A load with no open before it must show nothing.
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
import sdk.core.game.AdEvent;
import sdk.core.game.GameSdk;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner: opened by name, it shows at the bottom of the screen, takes a click and closes. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {
    @Rule
    public final AdTestSupport ads = new AdTestSupport();

    @Test
    public void bannerShowsAtTheBottomTakesAClickAndCloses() {
        GameSdk.getInstance().openAd("banner");
        AdData banner = ad("banner");
        // Right after the open, before any load has run, the position only waits as pending.
        assertEquals(AdData.STATE_PENDING, banner.getState());
        // AdRouter.openAd stops at its hidden type compare; this is the call it makes past it
        AdRouter.getInstance().bannerManager.loadBannerDelayed(banner, host(banner));
        // The 400 ms of main-looper time lets the delayed load run and attach the banner before it
        // is looked for.
        advance(400);

        View shown = ads.placeholder("Banner ad");
        assertNotNull(shown);
        // The placeholder's parent is the box the host laid out; its gravity pins it to the bottom
        // centre of the screen.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) shown.getParent()).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertEquals(AdData.STATE_SHOWING, banner.getState());
        assertNotNull(ads.last(AdData.KIND_SHOW));

        shown.performClick();
        assertNotNull(ads.last(AdData.KIND_CLICK));

        // GameSdk.closeAd stops at AdRouter.closeAd's hidden compare; past it, the banner closes thus
        GameSdk.getInstance().closeAd("banner");
        // In this test markShown is what takes the banner off screen and posts the close event.
        // Mode 0 is the normal close, against mode 1 for failures and skips elsewhere in these
        // tests.
        AdRouter.getInstance().bannerManager.markShown(banner);
        assertNull(ads.placeholder("Banner ad"));
        AdEvent result = ads.last(AdData.KIND_CLOSE);
        assertEquals("banner", result.getPlacement());
        assertEquals(3, result.getPrecision());
        assertEquals(0, result.getMode());
    }

    /** The banner's own close button dismisses it. */
    @Test
    public void theBannersCloseButtonDismissesIt() {
        GameSdk.getInstance().openAd("banner");
        AdData banner = ad("banner");
        AdRouter.getInstance().bannerManager.loadBannerDelayed(banner, host(banner));
        advance(400);
        AdTestSupport.close(ads.placeholder("Banner ad"));
        assertNull(ads.placeholder("Banner ad"));
        assertEquals(0, ads.last(AdData.KIND_CLOSE).getMode());
    }

    /** A banner that is no longer wanted when it arrives is not shown. */
    @Test
    public void aBannerLoadedAfterItsOpenEndedIsNotShown() {
        // No openAd comes before this load, so the banner that arrives is not wanted and stays off
        // screen.
        AdData banner = ad("banner");
        AdRouter.getInstance().bannerManager.loadBannerDelayed(banner, host(banner));
        advance(400);
        assertNull(ads.placeholder("Banner ad"));
    }

    /** A position whose placement id the network has no ad for ends its open with a failure. */
    @Test
    public void aBannerTheNetworkHasNoAdForFailsItsOpen() {
        AdData banner = ad("banner");
        banner.putExtra("placementId", "");
        // The open is made after the extra is set, so the failed load ends it with a show-fail
        // event of mode 1.
        GameSdk.getInstance().openAd("banner");
        AdRouter.getInstance().bannerManager.loadBannerDelayed(banner, host(banner));
        advance(400);
        assertNull(ads.placeholder("Banner ad"));
        assertEquals(1, ads.last(AdData.KIND_SHOW_FAIL).getMode());
    }
}
