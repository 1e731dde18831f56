/*
 * Abstract hook declaring app and activity lifecycle callbacks, each given an AdData. Subclasses
 * implement all five and inherit reject from BaseHook.
 */
package app.lifecycle.base;

import ads.adapter.base.AdData;

public abstract class BaseActivityCallbacks extends BaseHook {
    public abstract void onAppStart(AdData adData);

    public abstract void onActivityCreate(AdData adData);

    public abstract void onActivityResume(AdData adData);

    public abstract void onAppCreate(AdData adData);

    public abstract void onActivityPause(AdData adData);
}
