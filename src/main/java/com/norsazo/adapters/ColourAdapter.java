/*
 * Shows a row's entries as labelled swatches from a mixed list: a Color entry is drawn from its
 * rgb and primary label, and any other entry is turned into a uid string and drawn as a blank
 * white cell. Callers can pass uids first and later replace the list through setColours, which
 * redraws every cell. Taps go to the listener by entry kind, tagged with the title given at
 * construction.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;

import java.util.List;

/**
 * Swatch grid of one colour row. Entries are Colors, or colour uids whose Color is not known yet
 * (shown blank until setColours hands the loaded Colors in).
 */
public class ColourAdapter extends RecyclerView.Adapter<ColourAdapter.ColourViewHolder> {

    /**
     * Taps on a swatch: a known Color goes to onColourClicked with the row's title, a bare uid to
     * openColourDetailById.
     */
    public interface ColourClickListener {
        void onColourClicked(Color colour, String title);

        void openColourDetailById(String colourUid);
    }

    /**
     * Untyped so one adapter can hold Colors, uids or a mix; onBindViewHolder decides per entry
     * with instanceof.
     */
    private List<?> colours;
    private final String title;
    private final ColourClickListener listener;

    public ColourAdapter(List<?> colours, String title, ColourClickListener listener) {
        this.colours = colours;
        this.title = title;
        this.listener = listener;
    }

    public void setColours(List<?> colours) {
        this.colours = colours;
        // The whole list may change, so every visible cell is rebound.
        notifyDataSetChanged();
    }

    @Override
    public ColourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColourViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colour_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(ColourViewHolder holder, int position) {
        Object entry = colours.get(position);
        if (entry instanceof Color) {
            Color colour = (Color) entry;
            holder.swatch.setBackgroundColor(ColorUtils.parseHexColor(colour.getRgb()));
            holder.label.setText(colour.getPrimaryLabel());
            holder.itemView.setOnClickListener(v -> {
                // A null listener is allowed; the tap is then ignored.
                if (listener != null) listener.onColourClicked(colour, title);
            });
        } else {
            // String.valueOf turns a null entry into the text "null", which is then passed on as
            // the uid.
            String uid = String.valueOf(entry);
            holder.swatch.setBackgroundColor(android.graphics.Color.WHITE);
            // Clearing the label keeps a recycled holder from showing the previous Color's name.
            holder.label.setText("");
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.openColourDetailById(uid);
            });
        }
    }

    @Override
    public int getItemCount() {
        return colours == null ? 0 : colours.size();
    }

    public static class ColourViewHolder extends RecyclerView.ViewHolder {
        public final View swatch;
        public final TextView label;

        public ColourViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
            label = itemView.findViewById(R.id.colorLabel);
        }
    }
}
