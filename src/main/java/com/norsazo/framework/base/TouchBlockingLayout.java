/*
 * A LinearLayout that intercepts every touch event, so its children never receive touches and all
 * input goes to the layout itself.
 */
package com.norsazo.framework.base;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchBlockingLayout extends LinearLayout {

    public TouchBlockingLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
