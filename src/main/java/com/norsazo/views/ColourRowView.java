/*
 * A vertical view with a title above a grid of colour swatches drawn by ColourAdapter. setColours
 * shows the given entries at once. When every entry is a uid rather than a Color, it also looks
 * the uids up in ColorRepository on io and hands the found colours to the adapter on the main
 * thread. Only one lookup is kept live, and it is disposed when a new list arrives or the view
 * leaves the window.
 */
package com.norsazo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.adapters.ColourAdapter;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.repository.ColorRepository;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A titled row of colour swatches in a grid. The colours are Colors or colour uids; uids are
 * looked up and shown in the given order.
 */
public class ColourRowView extends LinearLayout {

    private final TextView titleView;
    private final RecyclerView colourGrid;
    /**
     * The grid has five columns until setColumnSpanCount changes it.
     */
    private int spanCount = 5;
    /**
     * The pending uid lookup, or null when none has started.
     */
    private Disposable lookup;

    public ColourRowView(Context context) {
        this(context, null);
    }

    public ColourRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_colour_row, this, true);
        titleView = findViewById(R.id.colourRowTitle);
        colourGrid = findViewById(R.id.colourRowGrid);
        colourGrid.setNestedScrollingEnabled(false);
        // Turning off nested scrolling lets an outer scrolling parent scroll the grid with it.
        colourGrid.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    public void setColumnSpanCount(int spanCount) {
        this.spanCount = spanCount;
        // A new GridLayoutManager is needed because the span count is set here at construction.
        colourGrid.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setColours(String title, List<?> colours, ColourAdapter.ColourClickListener listener) {
        titleView.setText(title);
        // The adapter shows the list as given straight away. The lookup below later replaces its
        // colours.
        ColourAdapter adapter = new ColourAdapter(colours, title, listener);
        colourGrid.setAdapter(adapter);
        List<String> uids = new ArrayList<>();
        if (colours != null) {
            for (Object entry : colours) {
                // Any entry that is not a Color is treated as a uid through String.valueOf.
                if (!(entry instanceof Color)) uids.add(String.valueOf(entry));
            }
        }
        // Disposing the earlier lookup stops its result from reaching an adapter that is no longer
        // shown.
        if (lookup != null) lookup.dispose();
        // The lookup runs only when every entry is a uid. For example, [Color, "x"] gives one uid
        // against two entries, so it is shown as is. A non-empty uid list also means colours is
        // not null.
        if (!uids.isEmpty() && uids.size() == colours.size()) {
            // Errors are only printed, and the adapter keeps what it first showed.
            lookup = ColorRepository.getInstance(getContext()).getColorsByIdMayBeAsIs(uids)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adapter::setColours, Throwable::printStackTrace);
        }
    }

    /** Same as setColours. */
    public void setCollection(String title, List<?> colours, ColourAdapter.ColourClickListener listener) {
        setColours(title, colours, listener);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending lookup once the view is off screen.
        if (lookup != null) lookup.dispose();
    }
}
