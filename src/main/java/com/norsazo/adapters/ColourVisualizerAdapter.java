/*
 * Displays colours as swatches, each with its primary label. updateColours sets the list, the
 * selected flag and the selected position together and redraws every row. The swatch at
 * selectedPosition is enlarged only while isSelected is true. A tap reports the drawn colour int,
 * label, uid, colour id and position to the listener. No list is set at construction, so
 * updateColours must run before the RecyclerView asks for the item count.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.databinding.ColourVisualizerItemBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.ImageUtils;

import java.util.List;

public class ColourVisualizerAdapter
        extends RecyclerView.Adapter<ColourVisualizerAdapter.ColourVisualizerViewHolder> {

    public List<Color> colours;
    public ColourSelectListener listener;
    public ColourVisualizerItemBinding binding;
    /**
     * Set only by updateColours and read in every bindColour call, along with isSelected.
     */
    public int selectedPosition;
    public boolean isSelected;

    public ColourVisualizerAdapter(ColourSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ColourVisualizerViewHolder holder, int position) {
        // A holder that is not recyclable is not put back in the pool, so a swatch whose size was
        // changed is not handed to another row.
        holder.setIsRecyclable(false);
        holder.bindColour(colours, listener, position);
    }

    @Override
    public int getItemCount() {
        return colours.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes whenever a colour moves in the list.
        return position;
    }

    public void updateColours(List<Color> colours, boolean isSelected, int selectedPosition) {
        this.colours = colours;
        this.isSelected = isSelected;
        this.selectedPosition = selectedPosition;
        // Redraws every row, because any row may have gained or lost the selection.
        notifyDataSetChanged();
    }


    public class ColourVisualizerViewHolder extends RecyclerView.ViewHolder {
        public ColourVisualizerItemBinding binding;

        public ColourVisualizerViewHolder(View itemView) {
            super(itemView);
            binding = (ColourVisualizerItemBinding) DataBindingUtil.bind(itemView);
        }

        public final void bindColour(List<Color> colours, ColourSelectListener listener, int position) {

            // Parsed once and used both for the background and the click callback, so the listener
            // receives the same int that is drawn.
            int backgroundColor = ColorUtils.parseHexColor(colours.get(position).getRgb());
            binding.colorSwatch.setBackgroundColor(backgroundColor);
            binding.colorLabel.setText(colours.get(position).getPrimaryLabel());

            // Enlarge the swatch of the selected colour
            if (selectedPosition == position && isSelected) {
                ViewGroup.LayoutParams layoutParams = binding.colorSwatch.getLayoutParams();
                // Sizes are given in dp and converted to pixels for the device before they are set
                // on the layout params.
                layoutParams.width = ImageUtils.dpToPx(binding.colorSwatch.getContext(), 80.0F);
                layoutParams.height = ImageUtils.dpToPx(binding.colorSwatch.getContext(), 60.0F);
                binding.colorSwatch.setLayoutParams(layoutParams);
            }

            // The lambda captures the list and position from this bind, so a tap reports the
            // colour that was in that slot when the row was bound.
            itemView.setOnClickListener(v -> listener.onColourSelected(backgroundColor, colours.get(position).getPrimaryLabel(), colours.get(position).getUid(), colours.get(position).getColorId(), position));
        }
    }

    @NonNull
    @Override
    public ColourVisualizerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_products_to_color_visualizer, parent, false);
        return new ColourVisualizerViewHolder(inflatedView);
    }

    public interface ColourSelectListener {
        void onColourSelected(int colour, String primaryLabel, String uid, String colourId, int position);
    }
}
