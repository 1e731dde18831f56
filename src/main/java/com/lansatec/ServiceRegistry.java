/*
 * Fixed table of service implementations returned by ProviderStore.getStores(). Each interface
 * class maps to a SparseArray of instances, and the whole table is filled once in the static
 * initializer. Every entry, LifecycleService included, holds exactly one instance at index 0.
 */
package com.lansatec;

import app.analytics.api.AnalyticsServiceImpl;
import app.base.ActivityLifecycleImpl;
import app.bus.registry.PromoService;
import app.bus.registry.ProviderStore;
import app.cache.carrier.LifecycleServiceImpl;
import app.core.common.support.service.api.LifecycleService;
import app.core.common.support.service.api.PlaceholderService;
import app.lifecycle.impl.AppInitServiceImpl;
import app.loading.service.ServiceDelegate;
import app.plugin.empty.EmptyServiceImpl;
import app.plugin.loader.PluginInitServiceImpl;

import android.util.SparseArray;

import java.util.HashMap;

public final class ServiceRegistry implements ProviderStore {

    @SuppressWarnings("unchecked")
    private final static HashMap<Class, SparseArray<Object>> services;

    static {
        services = new HashMap<>();
        SparseArray<Object> lifecycleServices = new SparseArray<>();
        // The empty array goes into the map first and is filled on the next line, which works
        // because the map holds this same array object.
        services.put(LifecycleService.class, lifecycleServices);
        
        lifecycleServices.put(0, new ActivityLifecycleImpl());
        register(PromoService.PromoCallback.class, new AnalyticsServiceImpl());
        register(PromoService.LifecycleListener.class, new LifecycleServiceImpl());
        register(PromoService.Listener.class, new AppInitServiceImpl());
        register(PromoService.StartupTask.class, new PluginInitServiceImpl());
        register(PromoService.ApproveDialog.class, new ServiceDelegate());
        register(PlaceholderService.class, new EmptyServiceImpl());
    }

    /** Registers a @ServiceImpl class's one instance under its interface. */
    private static void register(Class type, Object service) {
        // A second register call for the same interface replaces the whole array, not only index
        // 0.
        SparseArray<Object> array = new SparseArray<>();
        array.put(0, service);
        services.put(type, array);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getStores() {
        // Returns the static map itself, so any change a caller makes shows for every user of this
        // store.
        return services;
    }
}
