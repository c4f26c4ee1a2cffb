package com.norsazo.framework.base;

/**
 * A screen with its own back handling; returns true when it handled back.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
