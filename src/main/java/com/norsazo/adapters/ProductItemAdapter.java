/*
 * Shows a list of products, each cell filled with the one Color given to the adapter and labelled
 * with the product's name. In selectable mode the adapter tracks one selected position and moves
 * it on each tap, rebinding the old and new cells so only one shows as selected. Every tap also
 * goes to the listener, if there is one.
 */
package com.norsazo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.ColorUtils;

import java.util.List;

/**
 * The products of one colour as a grid of cells showing the colour and the product name. When
 * selectable, the tapped product is marked as the selected one.
 */
public class ProductItemAdapter extends RecyclerView.Adapter<ProductItemAdapter.ProductViewHolder> {

    public interface ProductItemListener {
        void onProductItemClick(Products product);
    }

    private final List<Products> products;
    private final ProductItemListener listener;
    private final boolean selectable;
    private final Color colour;
    /**
     * Starts at NO_POSITION, so no cell is selected until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ProductItemAdapter(List<Products> products, ProductItemListener listener, boolean selectable, Color colour) {
        this.products = products;
        this.listener = listener;
        this.selectable = selectable;
        this.colour = colour;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colour_holder_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Products product = products.get(position);
        holder.name.setText(product.getName());
        if (colour != null && colour.getRgb() != null) {
            // The same colour fills every cell; with no colour or no rgb the cell keeps the
            // layout's background.
            holder.swatch.setBackgroundColor(android.graphics.Color.parseColor(ColorUtils.normalizeHex(colour.getRgb())));
        }
        // Set on every bind so recycled cells drop an earlier selection; never set when not
        // selectable.
        holder.itemView.setSelected(selectable && position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            if (selectable) {
                int previous = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(previous);
                // Both cells are rebound so the selected state moves: with 2 selected, a tap on 5
                // sets selectedPosition to 5, then rebinds 2 as unselected and 5 as selected.
                notifyItemChanged(selectedPosition);
            }
            if (listener != null) {
                listener.onProductItemClick(product);
            }
        });
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final TextView name;

        ProductViewHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.product_item_swatch);
            name = view.findViewById(R.id.product_item_name);
        }
    }
}
