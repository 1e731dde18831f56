/*
 * Handles a dismissed template ad on the main thread: it removes the slot's ad from the banner
 * manager by id, then tells the slot it closed.
 */
package ad.banner.manager;

import ads.adapter.base.BannerManager;

public class DismissRunnable implements Runnable {

    public final TemplateInteractionListener listener;

    public DismissRunnable(TemplateInteractionListener templateInteractionListener) {
        this.listener = templateInteractionListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        BannerManager.getInstance().removeAdById(this.listener.data.getId());
        this.listener.data.onClosed();
    }
}
