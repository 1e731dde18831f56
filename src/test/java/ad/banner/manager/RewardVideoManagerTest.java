/*
 * Robolectric tests of the reward video running in front of MainActivity, so the game's native
 * callback can be observed. openVideo loads, opens and shows the video through the reward video
 * manager. Each test then advances the main looper and closes the placeholder, and reads the
 * outcome from the newest close or show-fail event and from the log lines nativeCalls gathers
 * under the native-lib tag. Whether the video pays depends on the looper time run before the
 * close: 3100 ms pays, 1000 ms does not.
 */
package ad.banner.manager;

import static ads.adapter.base.AdTestSupport.ad;
import static ads.adapter.base.AdTestSupport.advance;
import static ads.adapter.base.AdTestSupport.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ads.adapter.base.AdData;
import ads.adapter.base.AdTestSupport;
import sdk.core.game.AdEvent;
import sdk.core.game.GameSdk;

import com.android.boot.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward video, in front of the game's MainActivity: a video watched to its end pays, which
 * reaches the game's native code as registerCallBack2("true", title); a skip or a failure reports false.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    @Rule
    public final AdTestSupport ads = new AdTestSupport(MainActivity.class);

    /** MainActivity starts its music 1.5 s in: Robolectric's media player is told the file's length. */
    @Before
    public void musicFile() {
        // Every media source is reported as 1000 ms long with no preparation delay, which gives
        // MainActivity's player a file length to work with.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Loads and opens the video; AdRouter stops at its hidden type compares, so the calls past them are made here. */
    private AdData openVideo() {
        AdData video = ad("video");
        AdRouter.getInstance().rewardVideoManager.loadAd(video);
        advance(400);
        GameSdk.getInstance().openAd("video");
        AdRouter.getInstance().rewardVideoManager.showRewardVideo(video, host(video));
        // showRewardVideo attaches the placeholder without any looper advance, so it is checked at
        // once.
        assertNotNull(ads.placeholder("Reward video ad"));
        return video;
    }

    @Test
    public void aVideoWatchedToItsEndPays() {
        openVideo();
        // The 3100 ms advance runs the video to its end before the close, so the close counts as a
        // full watch.
        advance(3100);
        AdTestSupport.close(ads.placeholder("Reward video ad"));

        assertNull(ads.placeholder("Reward video ad"));
        AdEvent result = ads.last(AdData.KIND_CLOSE);
        assertEquals("video", result.getSymbol());
        assertEquals(0, result.getMode());
        // The paying callback is checked only after another 600 ms, so work posted by the close
        // can run first.
        advance(600);
        assertTrue(nativeCalls().contains("registerCallBack2(true, video)"));
    }

    @Test
    public void aSkippedVideoReportsFalse() {
        openVideo();
        // 1000 ms stops short of the video's end, so this close is a skip. The false callback is
        // already logged when it is checked, with no looper advance after the close.
        advance(1000);
        AdTestSupport.close(ads.placeholder("Reward video ad"));
        assertEquals(1, ads.last(AdData.KIND_CLOSE).getMode());
        assertTrue(nativeCalls().contains("registerCallBack2(false, video)"));
        assertFalse(nativeCalls().contains("registerCallBack2(true, video)"));
    }

    /** A video opened before it loaded reports false at once. */
    @Test
    public void aVideoNotLoadedReportsFalse() {
        AdData video = ad("video");
        GameSdk.getInstance().openAd("video");
        // No load ran first, so the show fails at once: the show-fail event and the false callback
        // are both present with no looper advance.
        AdRouter.getInstance().rewardVideoManager.showRewardVideo(video, host(video));
        assertEquals(1, ads.last(AdData.KIND_SHOW_FAIL).getMode());
        assertTrue(nativeCalls().contains("registerCallBack2(false, video)"));
    }

    /** What the game's native code was called with (the native-lib stand-in logs each call). */
    private static List<String> nativeCalls() {
        List<String> calls = new ArrayList<>();
        // ShadowLog keeps every log call made during the test, so each message here is one native
        // call, in the order it was made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("native-lib")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
