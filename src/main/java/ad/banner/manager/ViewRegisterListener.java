/*
 * Registers an ad with the SDK when it is rendered through a native view binder, using the
 * binder's root view as the ad container.
 */
package ad.banner.manager;

import app.ad.view.AdContent;
import app.ad.view.AdContentImpl;
import app.ad.view.NativeAdViewBinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

final class ViewRegisterListener implements AdContent.AdRenderer {

    private final AdContentImpl content;
    private final FeedAdLoadListener loadListener;

    ViewRegisterListener(FeedAdLoadListener loadListener, AdContentImpl content) {
        this.loadListener = loadListener;
        this.content = content;
    }

    @Override
    public void onRender(NativeAdViewBinder binder, List<View> list, FrameLayout.LayoutParams params) {
        // The check uses lastId on the shared manager, which ContainerRegisterListener also reads
        // and writes, so a second render of the same ad id does not register again.
        if (manager().lastId != loadListener.adData.getId()) {
            manager().lastId = loadListener.adData.getId();
            // The binder's view is cast to ViewGroup, so the binder must wrap a ViewGroup or this
            // throws.
            manager().registerView(loadListener.activity, loadListener.adData, content, ((ViewGroup) binder.getView()), list, params);
        }
    }


    FeedAdManager manager() {
        return loadListener.manager;
    }

}
