/*
 * Serves a fixed map, built once in the static block, from an interface class to a SparseArray of
 * instances; the only entry registers one LogTags object at index 0 under PromoService.LogTags.
 */
package com.components;

import app.analytics.api.LogTags;
import app.bus.registry.PromoService;
import app.bus.registry.ProviderStore;

import android.util.SparseArray;

import java.util.HashMap;

public final class ComponentRegistry implements ProviderStore {
    private static final HashMap<Class, SparseArray<Object>> registry = new HashMap<>();

    static {
        SparseArray<Object> array = new SparseArray<>();
        array.put(0, new LogTags());
        registry.put(PromoService.LogTags.class, array);
    }

    @Override
    public HashMap<Class, SparseArray<Object>> getStores() {
        return registry;
    }
}
