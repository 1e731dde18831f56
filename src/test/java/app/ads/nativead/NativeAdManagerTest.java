/*
 * Robolectric tests of native ad material from load to close. loadFeed loads the native position
 * through the feed manager and takes its AdContentImpl from BannerManager. The tests then open
 * that content through NativeAdProxy into a host box, or start SplashAdActivity on it, and look up
 * the view NativeAdManager made through nativeBridge by the ad's id. Other tests build the native
 * views directly to check their layout, and show that a click for an unknown id and releasing
 * empty content both pass without error.
 */
package app.ads.nativead;

import static ads.adapter.base.AdTestSupport.ad;
import static ads.adapter.base.AdTestSupport.advance;
import static ads.adapter.base.AdTestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.banner.manager.AdRouter;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;
import ads.adapter.base.AdTestSupport;
import ads.adapter.base.BannerManager;
import ads.adapter.base.NativeAdProxy;
import ads.banner.AdDialogView;
import ads.banner.BannerView;
import ads.banner.NativeDrawView;
import ads.banner.NativeFeedView;
import ads.banner.NativeSplashView;
import app.ad.view.AdContent;
import app.ad.view.AdContentImpl;
import com.splashad.SplashAdActivity;
import sdk.core.game.GameSdk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Native ads: the feed and template material shows in its view in the host's container, takes a
 * click and closes; the native splash shows on its own screen; the dialog view stops at a hidden name.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {
    @Rule
    public final AdTestSupport ads = new AdTestSupport();

    /** Loads the feed material of the "native" position (the load AdRouter.loadAd makes past its hidden type compare). */
    private AdContentImpl loadFeed() {
        AdData data = ad("native");
        // The looper advance lets the load finish before its content is looked up.
        AdRouter.getInstance().feedManager.loadFeed(data);
        advance(400);
        // BannerManager holds the content for each ad; the assertion below fails here if the load
        // produced none.
        AdContentImpl content = (AdContentImpl) BannerManager.getInstance().getAdContent(data);
        assertNotNull(content);
        return content;
    }

    /** The draw view that NativeAdManager put on screen for an ad. */
    private static NativeDrawView drawView(AdData data) {
        // After the view is closed this lookup returns null, which the template test relies on.
        return (NativeDrawView) NativeAdProxy.getInstance().nativeBridge.getBaseNativeViewById(data.getId());
    }

    @Test
    public void feedAdShowsInItsBoxTakesAClickAndCloses() {
        AdContentImpl content = loadFeed();
        AdData data = ad("native");
        assertTrue(GameSdk.getInstance().isAdReady("native"));
        // NativeAdManager.dispatchNativeAd stops at its hidden type compare (and drops the material);
        // the embedded view has no such compare
        assertTrue(NativeAdProxy.getInstance().openEmbeddedAd(content, new AdHost(ads.activity, 10, 20, 300, 200)));

        NativeDrawView view = drawView(data);
        // The draw view's parent is the host's box, so its width is the 300 asked for above.
        ViewGroup box = (ViewGroup) view.getParent();
        assertEquals(300, box.getLayoutParams().width);
        assertNotNull(ads.placeholder("Feed ad video"));
        assertNotNull(ads.last(AdData.KIND_SHOW));

        // The click event comes from the content frame inside the draw view.
        view.contentFrame.performClick();
        assertNotNull(ads.last(AdData.KIND_CLICK));

        // closeAd removes both the draw view and the video placeholder at once, with no looper
        // advance.
        GameSdk.getInstance().closeAd("native");
        assertNull(view.getParent());
        assertNull(ads.placeholder("Feed ad video"));
        assertEquals(0, ads.last(AdData.KIND_CLOSE).getMode());
    }

    @Test
    public void templateAdShowsTakesAClickAndCloses() {
        AdData data = ad("native");
        // The template loader replaces the feed manager here, and the content's media view becomes
        // the holder of the template placeholder.
        AdRouter.getInstance().templateLoader.loadAsync(data);
        advance(400);
        AdContentImpl content = (AdContentImpl) BannerManager.getInstance().getAdContent(data);
        assertTrue(NativeAdProxy.getInstance().openEmbeddedAd(content, host(data)));

        View template = ads.placeholder("Template ad");
        assertNotNull(template);
        assertSame(content.getMediaView(), template.getParent());
        template.performClick();
        assertNotNull(ads.last(AdData.KIND_CLICK));

        // the template's own close button dismisses it, and its view with it
        AdTestSupport.close(template);
        // A short advance runs before the placeholder and the bridge's entry for the view are
        // checked as gone.
        advance(10);
        assertNull(ads.placeholder("Template ad"));
        assertNull(drawView(data));
        assertEquals(0, ads.last(AdData.KIND_CLOSE).getMode());
    }

    /** SplashAdActivity shows the ad it is started for as a native splash, and ends when it is closed. */
    @Test
    public void nativeSplashShowsOnItsOwnScreenAndEndsIt() {
        AdData data = ad("native");
        loadFeed();
        // The ad's id goes in the "ad" extra; loadFeed has already run, so there is material for
        // that id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashAdActivity.class).putExtra("ad", data.getId());
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class, intent).setup();
        SplashAdActivity activity = controller.get();

        NativeSplashView splash = (NativeSplashView) NativeAdProxy.getInstance().nativeBridge.getBaseNativeViewById(data.getId());
        // The splash sits in SplashAdActivity's own views, not in the rule's activity.
        assertSame(activity, ((View) splash.getParent()).getContext());
        // The splash's close button finishes the activity that shows it.
        splash.closeView.performClick();
        assertTrue(activity.isFinishing());
    }

    /** A click for an id whose view is closed, or was never shown, is let go. */
    @Test
    public void aClickForAClosedViewIsIgnored() {
        // The test passes as long as this call returns without throwing, even with the null
        // argument.
        NativeAdProxy.getInstance().nativeBridge.eventCallBack(12345, 1, null);
    }

    /** Content without an ad behind it releases what it holds. */
    @Test
    public void contentWithoutAnAdReleases() {
        new AdContent().release();
    }

    /** The draw view's background lies under its media. */
    @Test
    public void drawViewsBackgroundLiesUnderItsMedia() {
        NativeDrawView view = new NativeDrawView(ads.activity, loadFeed());
        // A lower child index draws first in a ViewGroup, so the background is painted beneath the
        // content frame.
        assertTrue(view.rootLayout.indexOfChild(view.backgroundView) < view.rootLayout.indexOfChild(view.contentFrame));
    }

    /** The feed view gives its media the width it is set to (its position and size share one hidden key). */
    @Test
    public void feedViewSizesItsMedia() {
        AdContentImpl content = loadFeed();
        ad("native").putExtra("", "100");
        NativeFeedView view = new NativeFeedView(ads.activity, content);
        // The extra is set before the view is built, so the view reads the 100 width from the ad's
        // extras.
        assertEquals(100, view.mediaContainer.getLayoutParams().width);
    }

    /** A banner reaching below the screen keeps its width (its position and size share one hidden key). */
    @Test
    public void aBannerBelowTheScreenKeepsItsWidth() {
        AdContentImpl content = loadFeed();
        content.subtitle = "";
        ad("native").putExtra("", "300");
        BannerView view = new BannerView(ads.activity, content);
        // The banner's layout params keep the 300 width from the extra.
        assertEquals(300, ((FrameLayout.LayoutParams) view.getLayoutParams()).width);
    }

    /** AdDialogView asks getSystemService for its window manager under a hidden name, and gets none. */
    @Test(expected = NullPointerException.class)
    public void dialogViewStopsAtItsHiddenWindowServiceName() {
        new AdDialogView(ads.activity, loadFeed());
    }
}
