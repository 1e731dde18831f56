package sdk.core.game;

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
}
