package ad.banner.manager;

import ads.adapter.base.AdController;
import ads.adapter.base.AdData;
import ads.adapter.base.AdHost;

/**
 * Handles ad actions like load, show, close, destroy
 */
public class AdActionDispatcher {

    /**
     * Load ad action
     */
    public void loadAd(final AdData adData) {
        SplashAdManager.getInstance().load(adData);
    }

    /**
     * Show ad action with AdHost
     */
    public void showAd(final AdData adData, final AdHost adHost) {
        SplashAdManager.getInstance().loadWithHost(adData, adHost);
    }

    /**
     * Start ad action
     */
    public void start(AdData adData) {
        adData.onReady();
    }

    /**
     * Close ad action
     */
    public void closeAd(AdData adData) {
        SplashAdManager.getInstance().onPrepared(adData);
    }

    /**
     * Destroy ad action with tracking
     */
    public void destroyAd(AdData adData) {
        if (adData != null) {
            adData.onClosed();
            AdController.getInstance().trackEvent(adData.getAdType());
        }
    }

    /**
     * Check if ad action available
     */
    public boolean isAvailable(String... params) {
        return true;
    }
}
