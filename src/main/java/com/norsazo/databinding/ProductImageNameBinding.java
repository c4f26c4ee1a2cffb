/*
 * Holds a product's image and name label, found once from the layout root so callers can load the
 * picture and set the name without searching again.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout product_image_name_layout. */
public class ProductImageNameBinding extends ViewDataBinding {

    public final ImageView productImage;
    public final TextView productNameText;

    public ProductImageNameBinding(View root) {
        super(root);
        productImage = root.findViewById(R.id.productImage);
        productNameText = root.findViewById(R.id.productNameText);
    }
}
