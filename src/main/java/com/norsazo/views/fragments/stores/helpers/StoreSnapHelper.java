package com.norsazo.views.fragments.stores.helpers;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the store cards to the centre and tells which card is snapped.
 */
public class StoreSnapHelper extends LinearSnapHelper {

    /** The adapter position of the snapped card, or -1 when there is none. */
    public int findPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = findSnapView(layoutManager);
        return snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
    }

    public interface PositionCallback {
        void onPositionChanged(int position);
    }
}
