/*
 * Looks up one shopping cart row's views once, in the constructor, and holds them in final fields.
 * These cover the product, its colour, price, quantity and the decrease, increase and delete
 * controls, so a caller can fill and wire the row without searching again. Any id missing from the
 * layout leaves its field null.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout adapter_shopping_cart. */
public class CartItemBinding extends ViewDataBinding {

    public final View productView;
    public final ImageView productImage;
    public final TextView productName;
    public final TextView productSize;
    public final View colorView;
    public final TextView colorName;
    public final TextView productPrice;
    public final View decreaseButton;
    public final TextView quantityText;
    public final View increaseButton;
    public final View deleteButton;

    /**
     * Each inflated row needs its own binding, because the lookups search only beneath the given
     * root.
     */
    public CartItemBinding(View root) {
        super(root);
        productView = root.findViewById(R.id.productView);
        productImage = root.findViewById(R.id.productImage);
        productName = root.findViewById(R.id.productName);
        productSize = root.findViewById(R.id.productSize);
        colorView = root.findViewById(R.id.colorView);
        colorName = root.findViewById(R.id.colorName);
        productPrice = root.findViewById(R.id.productPrice);
        decreaseButton = root.findViewById(R.id.decreaseButton);
        quantityText = root.findViewById(R.id.quantityText);
        increaseButton = root.findViewById(R.id.increaseButton);
        deleteButton = root.findViewById(R.id.deleteButton);
    }
}
