package com.lorrovia.sdk.ubform.di

/**
 * Resolves the SDK's dependencies from the registry's factories; each type is made once.
 */
class Component(private val registry: DependencyRegistry) {
    private val instances = HashMap<Class<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> resolve(type: Class<T>): T? {
        if (instances.containsKey(type)) return instances[type] as T?
        val factory = registry.factories[type] ?: return null
        val instance = factory.create(this) as T?
        instances[type] = instance
        return instance
    }
}
