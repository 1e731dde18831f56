/*
 * Builds a registry from interface classes to their implementations when the class is first
 * loaded. Each table class that ClassConfig lists is instantiated reflectively as a ProviderStore,
 * and the values of its per-interface SparseArrays are appended to one list per interface.
 * getService and getServices then only read that map.
 */
package app.bus.registry;

import app.asset.loader.AppLog;

import android.util.SparseArray;

import com.config.classes.ClassConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the provider tables that {@link ClassConfig} names, once, and answers look-ups of the
 * services registered in them by interface.
 */
public class LibraryInitializer {
    /**
     * Constructed during class initialization, so the tables are read once, the first time any
     * member is used.
     */
    public static final LibraryInitializer initialized = new LibraryInitializer(new ClassConfig().tables);

    private final HashMap<Class, List<Object>> services = new HashMap<>();

    public LibraryInitializer(Class<?>[] tables) {
        for (Class<?> table : tables) {
            try {
                HashMap<Class, SparseArray<Object>> stores = ((ProviderStore) table.newInstance()).getStores();
                for (Map.Entry<Class, SparseArray<Object>> entry : stores.entrySet()) {
                    List<Object> list = services.get(entry.getKey());
                    if (list == null) {
                        services.put(entry.getKey(), list = new ArrayList<>());
                    }
                    SparseArray<Object> array = entry.getValue();
                    // SparseArray keeps its values sorted by key, so services within one table are
                    // added in key order, and later tables append after earlier ones.
                    for (int i = 0; i < array.size(); i++) {
                        list.add(array.valueAt(i));
                    }
                }
            } catch (ReflectiveOperationException e) {
                // A table that can't be instantiated is logged and skipped, and the other tables
                // still register.
                AppLog.logError(LibraryInitializer.class.getSimpleName(), "provider table " + table.getName(), e);
            }
        }
    }

    /** The first service registered under the interface, or null when there is none. */
    public <T> T getService(Class<T> type) {
        List<T> list = getServices(type);
        // With several implementations, the first in table order and then key order wins.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every service registered under the interface, in table order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getServices(Class<T> type) {
        List<Object> list = services.get(type);
        // A hit returns the stored list itself, not a copy; a miss returns a fresh empty list,
        // never null.
        return list == null ? new ArrayList<T>() : (List<T>) list;
    }
}
