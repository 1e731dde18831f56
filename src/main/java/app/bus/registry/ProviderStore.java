/*
 * Declares one getter that returns a map from Class keys to SparseArrays of objects.
 */
package app.bus.registry;

import android.util.SparseArray;

import java.util.HashMap;

public interface ProviderStore {
    HashMap<Class, SparseArray<Object>> getStores();
}
