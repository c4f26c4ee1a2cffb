package com.norsazo.framework.base;

/**
 * Marker interface.
 */
public interface OptionalFragmentMarker {
}
