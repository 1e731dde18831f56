/*
 * Keeps one instance per subclass in a static map, creating it on first request by reflection
 * through the no-argument constructor. Lookup and creation both happen inside the synchronized
 * getInstance, so they run under one class-wide lock.
 */
package singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Multi-threaded singleton class base
 */
@SuppressWarnings("unchecked")
public abstract class SingletonBase {
    public static final class InstanceRegistry {
        public static Map<Class<? extends SingletonBase>, SingletonBase> instances = new HashMap<Class<? extends SingletonBase>, SingletonBase>();

        public static Map getInstances() {
            return InstanceRegistry.instances;
        }
    }

    public static synchronized <E extends SingletonBase> SingletonBase getInstance(Class<E> singletonClazz) {
        final Map<Class<? extends SingletonBase>, SingletonBase> instances = InstanceRegistry.getInstances();

        if (instances.containsKey(singletonClazz)) {
            return instances.get(singletonClazz);
        } else {
            E instance = null;
            try {
                // If the class cannot be accessed or instantiated, the error is printed, null is
                // returned and nothing is cached, so the next call tries again.
                instance = singletonClazz.newInstance();
                instances.put(singletonClazz, instance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

            return instance;
        }
    }
}
