/*
 * Marks types that can return the Component they use.
 */
package com.lorrovia.sdk.ubform.di;

public interface Injectable {
    Component getComponent();
}
