/*
 * Eagerly created singleton that forwards each call to another singleton. Config reads go to
 * ConfigManager with the host's app context, ad calls to the shared AdController, exit and more
 * games to OrderPayAgent, and analytics to AnalyticsDispatcher. Apart from the static controller
 * it holds no state, so its methods keep no order among themselves.
 */
package sdk.core.game;

import ads.adapter.base.AdController;
import app.asset.loader.AppLog;
import app.asset.loader.ConfigManager;
import app.cache.carrier.OrderPayAgent;
import app.sdk.host.AppContext;

import com.talmetec.dispatch.AnalyticsDispatcher;

import java.util.HashMap;

/** The hub that the game's Activity talks to: its config, ads, analytics, exit and more games. */
public class GameSdk {
    private static final GameSdk instance = new GameSdk();
    /** The app's ad layer, which opens, checks and closes ads by position name. */
    public static final AdController adController = AdController.getInstance();

    public static GameSdk getInstance() {
        return instance;
    }

    /** A value of the game's config, or "" when it is not set. */
    public String getConfigValue(String key) {
        // Gets the ConfigManager singleton with the host's app context on each call.
        return ConfigManager.getInstance(AppContext.getInstance().getAppContext()).getValue(key);
    }

    public String getConfigVigameValue(String key) {
        // The same lookup as getConfigValue.
        return getConfigValue(key);
    }

    /** Opens the ad of a position; its result comes back as an AdEvent on EventBus. */
    public void openAd(String name) {
        adController.openAd(name);
    }

    /** Whether the ad of a position is loaded and can be opened now. */
    public boolean isAdReady(String name) {
        return adController.isAdReady(name);
    }

    public void closeAd(String name) {
        adController.closeAd(name);
    }

    /** Opens the ad of a position inside the box at (x, y) of the given size. */
    public void openYsAdLimitSize(String name, int width, int height, int x, int y, int style) {
        adController.openYsAdLimitSize(name, width, height, x, y, style);
    }

    /** Opens the page whose script reports its description; the listener hears whether it matched. */
    public void openDescriptionPage(android.content.Context context, String url,
            app.deeplink.ResponseNotifier.ResponseListener listener) {
        // The listener is set on the shared notifier before the page starts, so it is already in
        // place for the page's reply; each call replaces the previous listener.
        app.deeplink.ResponseNotifier.getInstance().setListener(listener);
        // The page reads its address under this (hidden) key
        context.startActivity(new android.content.Intent(context, com.fenmevik.WebViewActivity.class)
                .putExtra(app.core.util.text.crypto.KeyTable.decryptString(new byte[]{}, 183), url));
    }

    /** Reads the game's config (assets/config.xml) before the game's parts ask it for values. */
    public void initGameConfig(int type) {
        // Called only for its side effect; the returned instance is not kept.
        ConfigManager.getInstance(AppContext.getInstance().getAppContext());
        AppLog.logInfo("GameSdk", "game config read, type " + type);
    }

    /** The exit flow: the pay layer's exit question. */
    public void openExitGame() {
        OrderPayAgent.getInstance().openExitGame();
    }

    /** The more-games flow of the pay layer. */
    public void openMoreGame() {
        OrderPayAgent.getInstance().openMoreGame();
    }

    /** A game event for the analytics plugins. */
    public void TJCustomEvent(String eventName) {
        // Each TJCustomEvent overload passes the host's app context, not an Activity.
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getAppContext(), eventName);
    }

    public void TJCustomEvent(String eventName, String value) {
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getAppContext(), eventName, value);
    }

    public void TJCustomEvent(String eventName, HashMap<String, String> params) {
        AnalyticsDispatcher.getInstance().event(AppContext.getInstance().getAppContext(), eventName, params);
    }

    public void startLevel(String level) {
        // The level calls reach the dispatcher without any context.
        AnalyticsDispatcher.getInstance().startLevel(level);
    }

    public void finishLevel(String level, String detail) {
        AnalyticsDispatcher.getInstance().finishLevel(level, detail);
    }

    public void failLevel(String level, String detail) {
        AnalyticsDispatcher.getInstance().failLevel(level, detail);
    }
}
