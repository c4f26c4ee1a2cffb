/*
 * Callback for start and stop notices plus updates carrying a value of type V.
 */
package com.lorrovia.sdk.ubform.sdk;

public interface StateListener<V> {

    void onStart();
    void onStop();
    void onUpdate(V value);
}
