/*
 * Acts as the single registry that ties ads to where they are drawn: AdData by id, the AdHost each
 * open was made in, and one full-screen FrameLayout per ad type over the current activity. Views
 * reach it through AdHost.attachView and findContainer. Native material is looked up in
 * NativeAdProxy by the ad's id. Containers are made lazily and are forgotten when their activity
 * goes away.
 */
package ads.adapter.base;

import app.ad.view.AdContent;
import app.sdk.host.AppContext;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host side of the ads: the ads that are known by id, the host each is shown in, and the
 * containers (one full-screen layer over the activity per ad type) that ad views are put into.
 */
public class BannerManager {
    private static final BannerManager instance = new BannerManager();

    /**
     * Ads are added by register and, in this class, never removed.
     */
    private final SparseArray<AdData> ads = new SparseArray<>();
    private final SparseArray<AdHost> hosts = new SparseArray<>();
    /**
     * There is one container per ad type, and it belongs to the activity it was made on.
     */
    private final Map<String, FrameLayout> containers = new HashMap<>();

    public static BannerManager getInstance() {
        return instance;
    }

    public Application getApplication() {
        return AppContext.getInstance().getApplication();
    }

    public void register(AdData data) {
        ads.put(data.getId(), data);
    }

    public AdData getAdById(int id) {
        return ads.get(id);
    }

    /** The ads of one group (the value of their "group" setting). */
    public List<AdData> getGroupAds(String groupKey) {
        List<AdData> group = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            // getExtra returns "" for an ad with no group, so asking for the group "" returns
            // every ungrouped ad.
            if (ads.valueAt(i).getExtra("group").equals(groupKey)) {
                group.add(ads.valueAt(i));
            }
        }
        return group;
    }

    public AdContent getAdContent(AdData data) {
        return (AdContent) NativeAdProxy.getInstance().getNativeDataById(data.getId());
    }

    /** Keeps the host an ad is shown in; null when it leaves it. */
    public void setAdHost(AdData data, AdHost host) {
        if (host == null) {
            hosts.remove(data.getId());
        } else {
            hosts.put(data.getId(), host);
        }
    }

    /** The host an ad was opened in, else the whole screen of the current activity. */
    public AdHost getAdHost(AdData data) {
        AdHost host = data == null ? null : hosts.get(data.getId());
        // A stored host is reused only while its activity is still the current one. Otherwise, and
        // for a null ad, a fresh full-screen host on the current activity is returned.
        if (host != null && host.getActivity() == AppContext.getInstance().getCurrentActivity()) {
            return host;
        }
        return new AdHost(AppContext.getInstance().getCurrentActivity());
    }

    /** Shows an ad view on the current activity. */
    public void show(View view, String type) {
        getAdHost(null).attachView(view, type);
    }

    /** The container of an ad type on the current activity, made when first asked for; null with no activity. */
    public FrameLayout findContainer(String type) {
        return findContainer(AppContext.getInstance().getCurrentActivity(), type);
    }

    public FrameLayout findContainer(Activity activity, String type) {
        if (activity == null) {
            return null;
        }
        FrameLayout container = containers.get(type);
        // A cached container is reused only if it was made on this activity and is still attached.
        // Otherwise a new one replaces it in the map.
        if (container != null && container.getContext() == activity && container.getParent() != null) {
            return container;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        container = new FrameLayout(activity);
        // The container fills the activity's content view and is added last, so it sits above the
        // views already there.
        content.addView(container, new FrameLayout.LayoutParams(-1, -1));
        containers.put(type, container);
        return container;
    }

    /** Closes the view of an ad on screen; the ad leaves its host. */
    public void removeAdById(int id) {
        NativeAdProxy.getInstance().closeNativeAdById(id);
        hosts.remove(id);
    }

    /** Puts the ad containers back above the game's views. */
    public void bringToFront() {
        for (FrameLayout container : containers.values()) {
            container.bringToFront();
        }
    }

    /** Forgets the containers of an activity that is going away. */
    public void removeContainers(Activity activity) {
        // The keys are copied first so that entries can be removed during the loop without a
        // ConcurrentModificationException.
        for (String type : new ArrayList<>(containers.keySet())) {
            if (containers.get(type).getContext() == activity) {
                containers.remove(type);
            }
        }
    }
}
