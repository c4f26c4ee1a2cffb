package com.lorrovia.sdk.ubform.di

/**
 * Makes the instance of one type, resolving what it needs from the component.
 */
fun interface Factory<T> {
    fun create(component: Component): T
}
