package com.norsazo.framework.base;

import android.view.View;

/**
 * A tab root with selectable positions; ContainerFragment resets it to the first position and
 * hands it the floating button's clicks.
 */
public interface PositionedFragment {
    void setSelectedPosition(int position);

    void handleView(View view);
}
