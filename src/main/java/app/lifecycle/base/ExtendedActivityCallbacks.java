/*
 * Abstract hook for activity stop, destroy and result callbacks. The result callback also receives
 * an AdHost alongside the AdData.
 */
package app.lifecycle.base;

import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;

public abstract class ExtendedActivityCallbacks extends BaseHook {
    public abstract void onActivityStop(AdData adData);

    public abstract void onActivityDestroy(AdData adData);

    public abstract void onActivityResult(AdData adData, AdHost adHost);
}
