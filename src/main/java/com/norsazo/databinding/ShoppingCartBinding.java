/*
 * Binds the shopping cart screen: a content layout with a back control, item count, item list,
 * total and checkout, an empty-cart layout, and an included progress layout.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout fragment_shopping_cart. */
public class ShoppingCartBinding extends ViewDataBinding {

    public final View contentLayout;
    public final View backButton;
    public final TextView itemCountText;
    public final View cartItemsLayout;
    /**
     * As a RecyclerView, it shows no items until it has both an adapter and a layout manager.
     */
    public final RecyclerView cartRecyclerView;
    public final TextView totalPriceText;
    public final View checkoutButton;
    public final View emptyCartLayout;
    public final LayoutProgressBinding progressLayout;

    public ShoppingCartBinding(View root) {
        super(root);
        contentLayout = root.findViewById(R.id.contentLayout);
        backButton = root.findViewById(R.id.backButton);
        itemCountText = root.findViewById(R.id.itemCountText);
        cartItemsLayout = root.findViewById(R.id.cartItemsLayout);
        cartRecyclerView = root.findViewById(R.id.cartRecyclerView);
        totalPriceText = root.findViewById(R.id.totalPriceText);
        checkoutButton = root.findViewById(R.id.checkoutButton);
        emptyCartLayout = root.findViewById(R.id.emptyCartLayout);
        // The progress views come from a nested binding rooted at the progressLayout view, so its
        // ids are searched only inside that include.
        progressLayout = new LayoutProgressBinding(root.findViewById(R.id.progressLayout));
    }
}
