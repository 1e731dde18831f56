/*
 * Abstract hook declaring six app-level callbacks, each given an AdData. Implementers must supply
 * every one and inherit reject from BaseHook.
 */
package app.lifecycle.base;

import ads.adapter.base.AdData;

public abstract class FullActivityCallbacks extends BaseHook {
    public abstract void onAppAttach(AdData adData);

    public abstract void onAppBind(AdData adData);

    public abstract void onAppDetach(AdData adData);

    public abstract void onAppRelease(AdData adData);

    public abstract void onAppStop(AdData adData);

    public abstract void onAppPause(AdData adData);
}
