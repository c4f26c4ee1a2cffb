package com.lorrovia.sdk.ubform.di

/**
 * Resolves a dependency that must exist.
 */
object Dependencies {
    @JvmStatic
    fun <T> get(component: Component, type: Class<T>): T =
        component.resolve(type) ?: throw IllegalStateException("No dependency registered for ${type.name}")
}
