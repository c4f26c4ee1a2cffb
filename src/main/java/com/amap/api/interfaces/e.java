/*
 * Base contract extended by b_2, with visibility, destroy, and an h that takes another e and
 * returns a boolean.
 */
package com.amap.api.interfaces;

public abstract interface e {

	public abstract float d();

	public abstract void destroy();

	public abstract String e();

	public abstract int f();

	public abstract boolean h(e other);

	public abstract boolean isVisible();

	public abstract void setVisible(boolean visible);
}
