/*
 * Declares a single method that returns an int value on request.
 */
package com.lorrovia.sdk.ubform;

public interface ValueProvider {
    int getValue();
}
