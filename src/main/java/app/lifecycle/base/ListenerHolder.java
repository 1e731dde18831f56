package app.lifecycle.base;

import ads.adapter.base.AdParams;

public abstract class ListenerHolder {
    public boolean enabled;

    public interface Callback2 {
    }

    public abstract void dispatch(AdParams adParams, Callback2 callback2);
}
