package com.lansatec;

import app.base.ActivityLifecycleImpl;
import app.bus.registry.ProviderStore;
import sdk.plugin.service.core.store.promo.ActivityLifecycle;

import android.util.SparseArray;

import java.util.HashMap;

public final class ServiceRegistry implements ProviderStore {

    @SuppressWarnings("unchecked")
    private final static HashMap<Class, SparseArray<Object>> services;

    static {
        services = new HashMap<>();
        SparseArray<Object> serviceArray0 = new SparseArray<>();
        services.put(ActivityLifecycle.class, serviceArray0);
        
        serviceArray0.put(0, new ActivityLifecycleImpl());
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getStores() {
        return services;
    }
}
