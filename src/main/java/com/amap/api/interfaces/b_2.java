/*
 * Extends e with getters and setters that take a LatLng, a double, ints and a float, alongside e's
 * visibility and destroy members.
 */
package com.amap.api.interfaces;

public abstract interface b_2 extends e {

	public abstract int b();

	public abstract int c();

	public abstract void g(int value);

	public abstract void i(com.amap.api.maps2d.model.LatLng position);

	public abstract void j(double value);

	public abstract void k(int value);

	public abstract void l(float value);

	public abstract float m();
}
