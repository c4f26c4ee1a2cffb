package com.norsazo.framework.base;

/**
 * A screen that reacts to back itself. MainActivity tells it of a back press through
 * handleBackPressed before its container pops it through onBackPressed, so the default only
 * notes the press.
 */
public interface BackNavigable {
    boolean onBackPressed();

    default boolean handleBackPressed() {
        return false;
    }

    /** Called as the screen is left; true when it may go. */
    default boolean onFragmentExit() {
        return true;
    }
}
