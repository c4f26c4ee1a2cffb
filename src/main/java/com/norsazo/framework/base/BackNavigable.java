package com.norsazo.framework.base;

/**
 * A screen that reacts to back itself. MainActivity calls handleBackPressed; screens that only
 * define onBackPressed are reached through it.
 */
public interface BackNavigable {
    boolean onBackPressed();

    default boolean handleBackPressed() {
        return onBackPressed();
    }

    /** Called as the screen is left; true when it may go. */
    default boolean onFragmentExit() {
        return true;
    }
}
