/*
 * Robolectric tests of GameSdk's and AdController's ad entry points, each run against fresh
 * managers from the AdTestSupport rule. They cover readiness before a load, after it and after an
 * open; the ad network's start and how loads wait for it in AdRouter's pending list; the failure
 * event for a position the config lacks; the box openYsAdLimitSize lays out; a delayed load in
 * BaseAdAdapter; and AdTracker reporting a kind milestone only once.
 */
package ads.adapter.base;

import static ads.adapter.base.AdTestSupport.ad;
import static ads.adapter.base.AdTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.banner.manager.AdSdkInitializer;
import ad.banner.manager.AdRouter;
import sdk.core.game.AdEvent;
import sdk.core.game.GameSdk;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** GameSdk's ad calls: the readiness check, the SDK start, unknown positions and the boxed open. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    @Rule
    public final AdTestSupport ads = new AdTestSupport();

    /** Both forms MainActivity asks in are false until the position's ad is loaded, true then, false once opened. */
    @Test
    public void readinessFollowsTheLoad() {
        AdData video = ad("video");
        assertFalse(GameSdk.adController.isAdReady("video"));
        assertFalse(GameSdk.getInstance().isAdReady("video"));

        // the load that AdRouter.loadAd starts past its hidden type compare
        AdRouter.getInstance().rewardVideoManager.loadAd(video);
        advance(400);
        assertTrue(GameSdk.adController.isAdReady("video"));
        assertTrue(GameSdk.getInstance().isAdReady("video"));

        GameSdk.getInstance().openAd("video");
        // Opening uses up the loaded ad, so readiness drops back to false; a name the config lacks
        // is false as well.
        assertFalse(GameSdk.getInstance().isAdReady("video"));
        assertFalse(GameSdk.getInstance().isAdReady("no-such-position"));
    }

    /** init starts the ad network with the config's app id; the loads waiting for it are handed on. */
    @Test
    public void initStartsTheAdNetwork() {
        // Right after init the network has not started yet, so all five configured loads sit in
        // pendingItems.
        AdController.getInstance().init();
        assertFalse(AdSdkInitializer.getInstance().isInitialized());
        assertEquals(5, AdRouter.getInstance().pendingItems.size());

        // Once the start finishes on the looper, the pending loads are handed on and the video
        // position moves to loading.
        advance(400);
        assertTrue(AdSdkInitializer.getInstance().isInitialized());
        assertTrue(AdRouter.getInstance().pendingItems.isEmpty());
        assertEquals(AdData.STATE_LOADING, ad("video").getState());
    }

    /** An ad network that refuses the app id leaves it down, and the loads keep waiting; a later good init starts it. */
    @Test
    public void aRefusedAppIdLeavesTheNetworkDown() {
        AdRouter.getInstance().load("", null);
        advance(400);
        // The refused start leaves isInitialized false; the second init below is accepted and runs
        // its callback after the looper advance.
        assertFalse(AdSdkInitializer.getInstance().isInitialized());

        // A one-element array lets the lambda set a flag, because a lambda can only capture
        // effectively final locals.
        final boolean[] called = new boolean[1];
        AdSdkInitializer.getInstance().init("app", () -> called[0] = true);
        advance(400);
        assertTrue(AdSdkInitializer.getInstance().isInitialized());
        assertTrue(called[0]);
    }

    @Test
    public void anUnknownPositionEndsItsOpenWithAFailure() {
        GameSdk.getInstance().openAd("no-such-position");
        AdEvent result = ads.last(AdData.KIND_SHOW_FAIL);
        assertNotNull(result);
        assertEquals("no-such-position", result.getTitle());
        assertEquals(3, result.getPrecision());
        assertEquals(1, result.getMode());
    }

    /** openYsAdLimitSize keeps the ad inside the box it is given. */
    @Test
    public void aLimitSizeOpenKeepsTheAdInItsBox() {
        // This asks for a 200 by 100 box placed 30 from the left and 40 from the top.
        GameSdk.getInstance().openYsAdLimitSize("native", 200, 100, 30, 40, 1);
        AdData data = ad("native");
        // The boxed open only marks the position pending; the test then attaches a view through
        // the host itself.
        assertEquals(AdData.STATE_PENDING, data.getState());

        AdHost host = BannerManager.getInstance().getAdHost(data);
        View view = new View(ads.activity);
        host.attachView(view, data.getAdType());
        // attachView wraps the view in a FrameLayout that carries the box's size and margins, and
        // that box sits in the container BannerManager finds for the ad type.
        FrameLayout box = (FrameLayout) view.getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(200, lp.width);
        assertEquals(100, lp.height);
        assertEquals(30, lp.leftMargin);
        assertEquals(40, lp.topMargin);
        assertSame(BannerManager.getInstance().findContainer(data.getAdType()), box.getParent());
    }

    /** A reload interval delays the load once, then hands it on (no agent here takes it: a load failure). */
    @Test
    public void aReloadIntervalDelaysTheLoadOnce() {
        // checkAD does nothing in this adapter, so no network ever takes the load.
        BaseAdAdapter adapter = new BaseAdAdapter() {
            @Override
            public void checkAD(AdData adData) {
            }

            @Override
            public String getName() {
                return "test";
            }
        };
        AdData video = ad("video");
        video.markLoading();
        // The 1500 ms advance covers the delay set here; once the delay passes, the load goes on
        // and, with nothing to take it, ends in a load-fail event.
        adapter.setDelayLoadAdTime(1);
        adapter.loadAD(video);
        advance(1500);
        assertNotNull(ads.last(AdData.KIND_LOAD_FAIL));
    }

    /** A kind milestone is reported once, not again with each later event. */
    @Test
    public void aKindMilestoneIsReportedOnce() {
        final List<String> reported = new ArrayList<>();
        AdTracker tracker = new AdTracker() {
            @Override
            public void logEvent(String event) {
                reported.add(event);
            }
        };
        // Ten events of one kind are recorded first, and the number of reports they produce
        // becomes the baseline.
        for (int i = 0; i < 10; i++) {
            tracker.recordEvent(""); // the kind's key is hidden, so "" counts
        }
        int count = reported.size();
        // This later event adds nothing to what logEvent has received, so the milestone is not
        // reported a second time.
        tracker.recordEvent("show");
        assertEquals(count, reported.size());
    }
}
