package com.config.classes;

/** The provider tables (app.bus.registry.ProviderStore) that LibraryInitializer reads at start-up. */
public class ClassConfig {
    public Class<?>[] tables = new Class<?>[]{
            com.components.ComponentRegistry.class,
            com.lansatec.ServiceRegistry.class,
    };
}
