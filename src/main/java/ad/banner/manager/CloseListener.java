/*
 * Forwards an ad's destroy callback to its manager, which releases the SDK feed ad and drops its
 * cached content for that id.
 */
package ad.banner.manager;

import ads.adapter.base.AdData;

final class CloseListener implements AdData.AdDestroyCallback {

    private final FeedAdLoadListener loadListener;

    CloseListener(FeedAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onDestroy() {
        manager().destroyAd(loadListener.adData);
    }

    FeedAdManager manager() {
        return loadListener.manager;
    }
}
