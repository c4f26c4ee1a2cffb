/*
 * Shows colours as coloured pillars, with a heart icon on favourites. The constructor copies the
 * given colours into the adapter's own list, so later changes to the caller's list do not reach
 * it. A tap passes the colour, its position and the adapter's full list to the listener.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.databinding.ColourPillarItemBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class InnerColourPillarAdapter extends RecyclerView.Adapter<InnerColourPillarAdapter.ColourPillarViewHolder> {

    /**
     * Created here so the constructor can fill it with a copy of the caller's colours.
     */
    public List<Color> colours = new ArrayList<>();
    public ColourPillarClickListener listener;

    public InnerColourPillarAdapter(List<Color> colours, ColourPillarClickListener listener) {
        this.listener = listener;
        this.colours.clear();
        this.colours.addAll(colours);
    }

    private void onItemClicked(int position, View view) {
        // The list passed on is the adapter's copy, not the list given to the constructor.
        listener.onColourClicked(colours.get(position), position, colours);
    }

    @Override
    public void onBindViewHolder(ColourPillarViewHolder holder, int position) {
        // Both the heart and the pillar come from the same rgb string, so the icon's contrast
        // always matches the colour drawn beneath it.
        holder.setFavourite(colours.get(position).isFavourite(), colours.get(position).getRgb());
        holder.setPillarColour(ColorUtils.parseHexColor(colours.get(position).getRgb()));
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    @Override
    public ColourPillarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColourPillarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inner_child_color_pillar, parent, false));
    }

    @Override
    public int getItemCount() {
        return colours.size();
    }

    public interface ColourPillarClickListener {
        void onColourClicked(Color color, int position, List<Color> colourList);
    }

    public class ColourPillarViewHolder extends RecyclerView.ViewHolder {
        public ColourPillarItemBinding binding;

        public ColourPillarViewHolder(View itemView) {
            super(itemView);
            binding = (ColourPillarItemBinding) DataBindingUtil.bind(itemView);
        }

        public void setPillarColour(int colour) {
            binding.colorView.setBackgroundColor(colour);
        }

        public void setFavourite(boolean isFavourite, String rgb) {
            if (isFavourite) {
                binding.favouriteIcon.setVisibility(View.VISIBLE);
                // A light colour gets the black heart and a dark colour the white one, so the icon
                // stays visible on the pillar.
                if (ColorUtils.isLightHexColor(rgb)) {
                    binding.favouriteIcon.setImageDrawable(binding.getRoot().getContext().getDrawable(R.drawable.ic_heart_black_filled));
                } else {
                    binding.favouriteIcon.setImageDrawable(binding.getRoot().getContext().getDrawable(R.drawable.ic_heart_white_filled));
                }
            } else {
                // INVISIBLE keeps the icon's space in the layout, so favourite and plain pillars
                // are laid out alike.
                binding.favouriteIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
