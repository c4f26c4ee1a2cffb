/*
 * Extends the platform text field so that a finger lifted over the left or right compound drawable
 * goes to a listener instead of to normal editing. Touches elsewhere, and every touch while no
 * listener is set, fall through to the standard handling.
 */
package com.norsazo.framework.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search field whose left and right compound drawables (back, clear) are buttons: a tap on one
 * goes to the DrawableClickListener with its side.
 */
public class SimpleSearchEditText extends AppCompatEditText {
    private DrawableClickListener drawableClickListener;

    public SimpleSearchEditText(Context context) {
        super(context);
    }

    public SimpleSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked, so down and move events still reach the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null) {
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left
            // drawable and index 2 the right one.
            Drawable[] drawables = getCompoundDrawables();
            Drawable left = drawables[0];
            Drawable right = drawables[2];
            float x = event.getX();
            // The hit zone runs from the left edge across the padding plus the drawable width;
            // padding 16 and a 48-pixel drawable make any x up to 64 count as left.
            if (left != null && x <= getPaddingLeft() + left.getBounds().width()) {
                drawableClickListener.onClick(DrawableClickListener.DrawableSide.LEFT);
                return true;
            }
            if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                drawableClickListener.onClick(DrawableClickListener.DrawableSide.RIGHT);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableClickListener {
        enum DrawableSide { LEFT, RIGHT }

        void onClick(DrawableSide side);
    }
}
