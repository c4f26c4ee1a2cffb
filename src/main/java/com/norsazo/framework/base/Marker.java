/*
 * Empty marker interface with no members, for types to implement.
 */
package com.norsazo.framework.base;

public interface Marker {
}
