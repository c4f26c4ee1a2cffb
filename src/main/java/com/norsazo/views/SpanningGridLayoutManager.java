/*
 * A GridLayoutManager that sizes each item's layout params from an area given through
 * setSpanDimensions. All four LayoutParams hooks pass through span, so new and existing params get
 * the same sizes.
 */
package com.norsazo.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid whose cells share out a given area: each cell is width / spanCount wide and
 * height / rows high, so all items fit without scrolling.
 */
public class SpanningGridLayoutManager extends GridLayoutManager {

    /**
     * These stay zero until setSpanDimensions runs, and span leaves params untouched until then.
     */
    private int spanWidth;
    private int spanHeight;

    public SpanningGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setSpanDimensions(int width, int height) {
        this.spanWidth = width;
        this.spanHeight = height;
        // requestLayout makes the new dimensions apply on the next layout pass.
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return span(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, android.util.AttributeSet attrs) {
        return span(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return span(super.generateLayoutParams(lp));
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        RecyclerView.LayoutParams spanned = span(new RecyclerView.LayoutParams(lp));
        // A false result makes RecyclerView replace the params through generateLayoutParams, so an
        // item whose size no longer matches is resized.
        return super.checkLayoutParams(lp) && spanned.width == lp.width && spanned.height == lp.height;
    }

    private RecyclerView.LayoutParams span(RecyclerView.LayoutParams lp) {
        // Without an area or with no items, the params keep their own sizes, which also avoids
        // dividing by zero rows.
        if (spanWidth <= 0 || spanHeight <= 0 || getItemCount() == 0) {
            return lp;
        }
        // Rows round up. For example, 7 items in 3 spans make 3 rows, so a 900 by 600 area gives
        // 300 by 200 cells, and integer division drops any remainder.
        int rows = (int) Math.ceil(getItemCount() / (double) getSpanCount());
        lp.width = spanWidth / getSpanCount();
        lp.height = spanHeight / rows;
        return lp;
    }
}
