package com.norsazo.views.fragments.stores.interfaces;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.views.fragments.stores.helpers.StoreSnapHelper;

/**
 * Scroll listener which reports the current position of the {@link RecyclerView} whenever it changes.
 * The position is retrieved through the {@link StoreSnapHelper}.
 */
public class PositionScrollListener extends RecyclerView.OnScrollListener {

    public StoreSnapHelper.PositionCallback listener;
    public StoreSnapHelper positionHelper;
    /**
     * -1 means nothing has been reported yet, so the first position found is reported unless it is
     * also -1.
     */
    public int lastPosition = -1;
    /**
     * Any value other than 0 or 1 makes this listener report nothing.
     */
    public int scrollMode;

    /**
     * @param positionHelper   - the {@link StoreSnapHelper} used to retrieve the view position
     * @param scrollMode       - 0 reports on every scroll, 1 reports once the scrolling has become idle
     * @param positionCallback - the callback that accepts the current position
     */
    public PositionScrollListener(StoreSnapHelper positionHelper, int scrollMode, StoreSnapHelper.PositionCallback positionCallback) {
        this.positionHelper = positionHelper;
        this.listener = positionCallback;
        this.scrollMode = scrollMode;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrollMode == 0) {
            // Runs on every scroll step, but dispatchPosition drops repeats, so the callback still
            // fires only when the position changes.
            dispatchPosition(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (scrollMode == 1
                && newState == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchPosition(recyclerView);
        }
    }

    public final void dispatchPosition(RecyclerView recyclerView) {
        int position = positionHelper.findPosition(recyclerView);
        boolean changed = lastPosition != position;
        if (changed) {
            if (listener != null) {
                listener.onPositionChanged(position);
            }
            // lastPosition is updated even when no listener is set, so a listener attached later
            // hears only the next change.
            lastPosition = position;
        }
    }
}
