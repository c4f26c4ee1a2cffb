package com.norsazo.framework.base;

/**
 * Marks a screen that ContainerFragment fades in when it is added.
 */
public interface ScreenTrackable {
}
