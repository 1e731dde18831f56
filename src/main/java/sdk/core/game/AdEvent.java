/*
 * Passes title, symbol, mode, precision, kind and note to AdEntry in that constructor's order,
 * which differs from this one: kind comes before precision and mode here, but after them there.
 * The other AdEntry parameters get 0, "" or false, and placement is kept here because AdEntry has
 * no place for it.
 */
package sdk.core.game;

import app.deeplink.AdEntry;

/**
 * An ad's result as the game's Activity receives it (posted on EventBus): the entry of the ad
 * (title = the ad's name as the game asked for it, symbol = its type such as "video", kind = the
 * event kind, precision = the stage, 3 for a finished ad, mode = 0 for success, note) and its placement.
 */
public class AdEvent extends AdEntry {
    private final String placement;

    public AdEvent(String title, String symbol, String placement, int kind, int precision, int mode, String note) {
        super(title, 0, "", "", symbol, "", mode, precision, kind, note, false);
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }
}
