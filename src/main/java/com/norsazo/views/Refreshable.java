/*
 * Declares one refresh operation for implementers to supply.
 */
package com.norsazo.views;

public interface Refreshable {

	void refresh();
}
