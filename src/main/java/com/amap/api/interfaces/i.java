/*
 * Declares a set of flags: a, b, e, i, k and l take a boolean; c, d, f, g and h return one; and j
 * takes an int position.
 */
package com.amap.api.interfaces;

public abstract interface i {
	public abstract void a(boolean enabled);

	public abstract void b(boolean enabled);

	public abstract boolean c();

	public abstract boolean d();

	public abstract void e(boolean enabled);

	public abstract boolean f();

	public abstract boolean g();

	public abstract boolean h();

	public abstract void i(boolean enabled);

	public abstract void j(int position);

	public abstract void k(boolean enabled);

	public abstract void l(boolean enabled);
}
