/*
 * Exposes a title string and whether the item is enabled.
 */
package com.lorrovia.sdk.ubform.screenshot.annotation;

public interface Titled {
    String getTitle();

    boolean isEnabled();
}
