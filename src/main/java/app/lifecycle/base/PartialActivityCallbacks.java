/*
 * Abstract hook for activity start, resumed and paused callbacks, each given an AdData.
 */
package app.lifecycle.base;

import ads.adapter.base.AdData;

public abstract class PartialActivityCallbacks extends BaseHook {
    public abstract void onActivityStart(AdData adData);

    public abstract void onActivityResumed(AdData adData);

    public abstract void onActivityPaused(AdData adData);
}
