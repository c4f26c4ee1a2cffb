package com.norsazo.framework.base;

/**
 * Marks a detail page: it slides in from the bottom and draws its own header, so ContainerFragment
 * hides the activity toolbar while it is on top.
 */
public interface DetailPageListener {
}
