/*
 * A JUnit rule that gives each Robolectric test a fresh ad stack and records what the game would
 * hear. before resets the managers' static instances, starts the chosen activity, runs
 * AdController's application start and subscribes to EventBus; after unsubscribes. The static
 * helpers reach ads and their hosts by position name and run the main looper. The instance helpers
 * read the recorded AdEvents and search the activity's views for a placeholder by its label.
 */
package ads.adapter.base;

import static org.robolectric.Shadows.shadowOf;

import ad.banner.manager.AdSdkInitializer;
import ad.banner.manager.SplashAdManager;
import ad.banner.manager.AdRouter;
import sdk.core.game.AdEvent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.internal.StandInAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each test's setting: an activity in front, the ad positions read from the config, and the AdEvents the game would hear. */
public class AdTestSupport extends ExternalResource {
    /**
     * EventBus's default posting mode delivers on the posting thread, so events arrive here in the
     * order they were posted; last searches this list from the end.
     */
    public final List<AdEvent> events = new ArrayList<>();
    private final Class<? extends Activity> activityClass;
    public Activity activity;

    public AdTestSupport() {
        this(Activity.class);
    }

    /** With the given activity in front (the game's own, to hear what reaches its native code). */
    public AdTestSupport(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    protected void before() {
        // Resetting these static fields keeps one test's managers and their state out of the next.
        AdRouter.instance = null;
        AdSdkInitializer.instance = null;
        SplashAdManager.instance = null;
        NativeAdProxy.instance = null;
        // setup takes the activity through create, start and resume, so it is in front before any
        // ad attaches.
        activity = Robolectric.buildActivity(activityClass).setup().get();
        AdController.getInstance().applicationOnCreate(RuntimeEnvironment.getApplication());
        // Registered last, so any events posted during the set-up above are not recorded.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void after() {
        // The default EventBus outlives the test, so without this every old rule instance would
        // stay subscribed alongside the next one.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdEvent(AdEvent event) {
        events.add(event);
    }

    public static AdData ad(String position) {
        return AdController.getInstance().getAd(position);
    }

    public static AdHost host(AdData data) {
        return BannerManager.getInstance().getAdHost(data);
    }

    /** Runs the main thread's tasks that fall due within the time. */
    public static void advance(long ms) {
        // Moves the main looper's clock forward by the duration, running in order the tasks whose
        // time falls within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The last event of a kind, or null. */
    public AdEvent last(int kind) {
        // Scanning from the end means the newest event of the kind is the one returned.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getKind() == kind) {
                return events.get(i);
            }
        }
        return null;
    }

    /** A stand-in ad's placeholder on the activity's screen, found by its label, or null. */
    public View placeholder(String label) {
        // The search starts at the decor view, so a view added anywhere in the window is found,
        // not only one in the content frame.
        return find(activity.getWindow().getDecorView(), label);
    }

    public static View find(View view, String label) {
        // A match returns the label's parent, which is the placeholder itself, not the TextView.
        // contentEquals compares the text whatever CharSequence type holds it.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        // Depth-first through the children, returning the first match; the loop does not run for a
        // view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void close(View placeholder) {
        // Clicks the child carrying the close tag; a placeholder with no such child, or a null
        // placeholder, throws NullPointerException.
        placeholder.findViewWithTag(StandInAd.CLOSE_TAG).performClick();
    }
}
