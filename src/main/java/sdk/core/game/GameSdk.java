package sdk.core.game;

import app.asset.loader.AppLog;
import app.asset.loader.ConfigManager;
import app.sdk.host.AppContext;

/** The hub that the game's Activity talks to: its config, ads, analytics, exit and more games. */
public class GameSdk {
    private static final GameSdk instance = new GameSdk();

    public static GameSdk getInstance() {
        return instance;
    }

    /** A value of the game's config, or "" when it is not set. */
    public String getConfigValue(String key) {
        return ConfigManager.getInstance(AppContext.getInstance().getAppContext()).getValue(key);
    }

    public String getConfigVigameValue(String key) {
        return getConfigValue(key);
    }

    /** Reads the game's config (assets/config.xml) before the game's parts ask it for values. */
    public void initGameConfig(int type) {
        ConfigManager.getInstance(AppContext.getInstance().getAppContext());
        AppLog.logInfo("GameSdk", "game config read, type " + type);
    }
}
