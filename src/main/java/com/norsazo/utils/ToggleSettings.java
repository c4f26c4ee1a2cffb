/*
 * Holds a visible flag and an enabled flag, both initially true.
 */
package com.norsazo.utils;

public class ToggleSettings
{
    public boolean visible = true;
    public boolean enabled = true;
}
