/*
 * Minimal contract with a float getter d, a visibility query and a remove that returns nothing.
 */
package com.amap.api.interfaces;

public abstract interface h {
	public abstract float d();

	public abstract boolean isVisible();

	public abstract void remove();
}
