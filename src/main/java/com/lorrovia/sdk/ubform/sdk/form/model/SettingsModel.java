package com.lorrovia.sdk.ubform.sdk.form.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The feature settings the server's config holds.
 */
public final class SettingsModel {
    public List<Setting> settings = new ArrayList<>();
}
