/*
 * Abstract holder with an enabled flag. Its subclasses implement dispatch, which takes AdParams
 * and a Callback.
 */
package app.lifecycle.base;

import ads.adapter.base.AdParams;

public abstract class ListenerHolder {
    public boolean enabled;

    public interface Callback {
    }

    public abstract void dispatch(AdParams adParams, Callback callback);
}
