package com.lorrovia.sdk.ubform.di;

import com.lorrovia.sdk.ubform.LorroviaInternal;

/**
 * Holds instance of the component to be used by sdk.
 * - `instance`: Nullable instance of component.
 * - `getComponent()`: returns instance of component if not null, otherwise the component of the default LorroviaInternal
 */
public final class ComponentHolder {
    public static Component instance;
    public static final ComponentHolder INSTANCE = new ComponentHolder();

    public final Component getComponent() {
        Component component = instance;
        // While instance is null, each call asks LorroviaInternal for a component and does not
        // store it in instance.
        if (component == null) {
            component = LorroviaInternal.Companion.create().getComponent();
        }
        return component;
    }
}
