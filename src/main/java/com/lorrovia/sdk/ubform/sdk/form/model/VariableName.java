package com.lorrovia.sdk.ubform.sdk.form.model;

/**
 * The setting variables the SDK knows.
 */
public enum VariableName {
    telemetry,
    campaigns
}
