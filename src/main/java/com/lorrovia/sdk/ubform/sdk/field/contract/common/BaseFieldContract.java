/*
 * Two-operation field contract, validate and refresh, which the simple, text and themed field
 * contracts extend.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract.common;

public interface BaseFieldContract {

    void validate();

    void refresh();
}
