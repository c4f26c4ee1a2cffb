package com.lorrovia.sdk.ubform.di;

import java.util.HashMap;
import java.util.Map;

/**
 * - `factories`: Map of factories keyed by the type they produce.
 */
 public final class DependencyRegistry {

    /**
     * getFactories returns this same map, so edits through it change the registry.
     */
    public final Map<Class<?>, Factory<?>> factories = new HashMap<>();

    public final Map<Class<?>, Factory<?>> getFactories() {
        return factories;
    }
}
