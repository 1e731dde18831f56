/*
 * Abstract hook that carries a ListenerHolder. It declares tracking with four string fields,
 * binding an AdData to an AdHost, unbinding and release.
 */
package app.lifecycle.base;

import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;

public abstract class ProxyHook extends BaseHook {
    public ListenerHolder holder;

    public abstract void track(String placement, String stage, String reason, String errorMessage);

    public abstract void release();

    public abstract void bind(AdData adData, AdHost adHost);

    public abstract void unbind(AdData adData);
}
