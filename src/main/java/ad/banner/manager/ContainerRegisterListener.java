/*
 * Registers an ad with the SDK when it is rendered into a container the caller supplies, passing
 * the caller's views and layout params through to the manager.
 */
package ad.banner.manager;

import app.ad.view.AdContent;
import app.ad.view.AdContentImpl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

final class ContainerRegisterListener implements AdContent.ViewRenderer {

    private final AdContentImpl content;
    private final FeedAdLoadListener loadListener;

    ContainerRegisterListener(FeedAdLoadListener loadListener, AdContentImpl adContent) {
        this.loadListener = loadListener;
        this.content = adContent;
    }


    @Override
    public void onRender(ViewGroup adContainer, List<View> registeredViews, FrameLayout.LayoutParams params) {
        // lastId lives on the shared manager and is also checked by ViewRegisterListener, so only
        // the first render of an ad id registers. A repeat for the same id is skipped until
        // another id has been registered in between.
        if (manager().lastId != loadListener.adData.getId()) {
            manager().lastId = loadListener.adData.getId();
            manager().registerView(loadListener.activity, loadListener.adData, content, adContainer, registeredViews, params);
        }
    }

    FeedAdManager manager() {
        return loadListener.manager;
    }
}
