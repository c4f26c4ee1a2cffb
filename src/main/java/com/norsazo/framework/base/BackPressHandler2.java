package com.norsazo.framework.base;

/**
 * Marks a screen that draws its own header: ContainerFragment hides the activity toolbar while it
 * is on top.
 */
public interface BackPressHandler2 {
}
