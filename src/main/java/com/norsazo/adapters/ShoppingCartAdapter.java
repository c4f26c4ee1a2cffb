/*
 * Renders the cart as line items followed by one summary and discount row, which is the last item.
 * The view type is chosen from the position alone, and each holder casts its item to the matching
 * type. The list must therefore hold LineItems everywhere except a DiscountItem at the end.
 * Quantity changes, removals, product edits and discount actions go to the ShoppingCartListener,
 * and the adapter never changes its items itself. updateItems replaces the contents without
 * notifying, so callers must notify the adapter after calling it.
 */
package com.norsazo.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.databinding.CartItemBinding;
import com.norsazo.databinding.DiscountItemBinding;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.cartdetails.DiscountItem;
import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.model.shoppingcart.cartdetails.OptionValue;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCartItem;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.ImageUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.BaseViewHolder> {

    public ShoppingCartListener listener;
    /**
     * Filled only by updateItems, which copies into it.
     */
    public List<ShoppingCartItem> items = new ArrayList<>();
    public final String logTag = "ShoppingCartListAdapter";

    public ShoppingCartAdapter(ShoppingCartListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, so changes made through it change what the rows bind.
     */
    public List<ShoppingCartItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a cart line. Any other value gets the discount row.
        if (viewType == 0) {
            View inflatedView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_shopping_cart, parent, false);
            return new CartItemViewHolder(inflatedView);
        } else {
            View inflatedView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shopping_cart_discount_code, parent, false);
            return new DiscountViewHolder(inflatedView);
        }
    }

    public void updateItems(List<ShoppingCartItem> items) {
        // Copies the caller's items, so later edits to the caller's list do not affect the
        // adapter.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The last item is the discount code row, all others are cart lines.
    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 and 1 are cart lines and position 2 is the discount row. With
        // a single item, position 0 is also the last, so that item is bound as the discount row.
        if (position == items.size() - 1) {
            return 1;
        } else {
            return 0;
        }
    }


    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(ShoppingCartItem item);
    }

    public class CartItemViewHolder extends BaseViewHolder {

        public final CartItemBinding binding;


        public CartItemViewHolder(View v) {
            super(v);
            binding = (CartItemBinding) DataBindingUtil.bind(v);
        }

        private void onRemoveClicked(LineItem cartItem, View v) {
            // Removal always sends the quantity "0".
            listener.onRemoveItem(cartItem, "0");
        }

        private void onIncrementClicked(LineItem cartItem, View v) {
            // The current value is read from the displayed text, not the model. A row showing "2"
            // sends "3". The text itself changes only when the row is bound again.
            int current = Integer.parseInt(binding.quantityText.getText().toString());
            listener.onQuantityChanged(cartItem.getId().toString(), String.valueOf(current + 1));
        }

        private void onDecrementClicked(LineItem cartItem, View v) {
            int current = Integer.parseInt(binding.quantityText.getText().toString());
            // A row showing "2" sends "1". Because the button is disabled at quantity 1, an
            // enabled button never sends "0".
            listener.onQuantityChanged(cartItem.getId().toString(), String.valueOf(current - 1));
        }

        private void onProductClicked(LineItem cartItem, View v) {
            // Passes the variant's product id, option values and hex colour so the listener can
            // reopen that product as configured.
            listener.onEditProduct(
                    cartItem.getProductVariant().getSanta_maria_product_id(),
                    cartItem.getProductVariant().getOptionValues(),
                    cartItem.getProductVariant().getColor_hex());
        }

        @Override
        public void bind(ShoppingCartItem item) {
            final LineItem cartItem = (LineItem) item;

            binding.productImage.setImageDrawable(ImageUtils.loadMarketImage(itemView.getContext(), cartItem.getDisplayImage()));

            // The swatch is shown only for a non-null, non-empty hex string. Otherwise GONE
            // removes its space.
            if (cartItem.getProductVariant().getColor_hex() != null && cartItem.getProductVariant().getColor_hex().length() > 0) {
                binding.colorView.setBackgroundColor(ColorUtils.parseHexColor(cartItem.getProductVariant().getColor_hex()));
                binding.colorView.setVisibility(View.VISIBLE);
            } else {
                binding.colorView.setVisibility(View.GONE);
            }

            binding.productName.setText(cartItem.getProductVariant().getName());
            // The size is shown after the localised title, with a single space between them.
            binding.productSize.setText(LocalizationUtils.getLocalizedString(binding.productSize.getContext(), "ecommerce_ordersizetitle") + " " + cartItem.getProductVariant().getSize());

            // Applies the same non-null, non-empty rule as the swatch, but to the colour name.
            if (cartItem.getProductVariant().getColor() != null && cartItem.getProductVariant().getColor().length() > 0) {
                binding.colorName.setVisibility(View.VISIBLE);
            } else {
                binding.colorName.setVisibility(View.GONE);
            }

            binding.colorName.setText(cartItem.getProductVariant().getColor());

            binding.productPrice.setText(cartItem.getDisplay_amount());

            Integer quantity = cartItem.getQuantity();
            binding.quantityText.setText(quantity.toString());

            // Both branches set the button state, so a reused holder that was disabled at quantity
            // 1 is enabled again for larger quantities.
            if (quantity == 1)
                binding.decreaseButton.setEnabled(false);
            else
                binding.decreaseButton.setEnabled(true);

            // All four click listeners are replaced on every bind, so they refer to the item now
            // shown in this holder.
            binding.deleteButton.setOnClickListener(v -> onRemoveClicked(cartItem, v));
            binding.increaseButton.setOnClickListener(v -> onIncrementClicked(cartItem, v));
            binding.decreaseButton.setOnClickListener(v -> onDecrementClicked(cartItem, v));
            binding.productView.setOnClickListener(v -> onProductClicked(cartItem, v));
        }
    }

    public class DiscountViewHolder extends BaseViewHolder {

        public DiscountItemBinding binding;

        public DiscountViewHolder(View v) {
            super(v);
            binding = (DiscountItemBinding) DataBindingUtil.bind(v);
        }

        private void onRemoveDiscountClicked(View v) {
            // The listener is null-checked here, and only here.
            if (listener != null) {
                listener.onRemoveDiscount();
            }
        }

        private void onApplyDiscountClicked(View v) {
            // The code is read from the input at click time, not at bind time.
            listener.onApplyDiscountCode(binding.discountCodeInput.getText().toString());
        }

        @Override
        public void bind(ShoppingCartItem item) {
            final DiscountItem cartItem = (DiscountItem) item;
            binding.deliveryCostText.setText(cartItem.getEstimatedDeliveryCost());
            binding.subTotalText.setText(cartItem.getSubTotal());
            // The background, text and padding are reset on every bind, so nothing typed or styled
            // for an earlier bind is carried over.
            binding.discountCodeInput.setBackground(ContextCompat.getDrawable(binding.discountMessageText.getContext(), R.drawable.border_for_edit_text_and_spinner));
            binding.discountCodeInput.setText("");
            int padding_in_px = itemView.getResources().getDimensionPixelSize(R.dimen.discount_code_hint_padding);
            binding.discountCodeInput.setPadding(padding_in_px, 0, 0, 0);
            // With a discount applied, the row swaps the apply button for remove, shows the
            // accent-coloured message and the discount amount, and locks the input showing the
            // applied code.
            if (cartItem.isDiscountApplied()) {
                binding.applyButton.setVisibility(View.GONE);
                binding.removeButton.setVisibility(View.VISIBLE);
                binding.discountMessageText.setTextColor(ContextCompat.getColor(binding.discountMessageText.getContext(), R.color.colorAccent));
                binding.discountMessageText.setText(LocalizationUtils.getLocalizedString(binding.discountMessageText.getContext(), "ecommerce_discount_applied_msg"));
                binding.discountMessageText.setVisibility(View.VISIBLE);
                binding.discountLayout.setVisibility(View.VISIBLE);
                binding.discountAmountText.setText(cartItem.getDiscountAmount());
                binding.discountCodeInput.setEnabled(false);
                binding.discountCodeInput.setText(cartItem.getDiscountCode());
            } else {
                binding.discountMessageText.setVisibility(View.GONE);
                // The error toast is shown only when the localised message is non-null and not
                // blank after trimming.
                if (cartItem.isError()) {
                    binding.discountCodeInput.setText("");
                    Context context = binding.discountCodeInput.getContext();
                    String errorMsg = LocalizationUtils.getLocalizedString(context, "ecommerce_discountcodeerrortitle");
                    if (null != errorMsg && !errorMsg.trim().isEmpty()) {
                        Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                binding.applyButton.setVisibility(View.VISIBLE);
                binding.removeButton.setVisibility(View.GONE);
                binding.discountLayout.setVisibility(View.GONE);
                binding.discountCodeInput.setEnabled(true);
            }

            binding.removeButton.setOnClickListener(v -> onRemoveDiscountClicked(v));

            binding.applyButton.setOnClickListener(v -> onApplyDiscountClicked(v));

            // Hidden first and then shown only if enabled, so on each bind the final visibility
            // depends only on the configuration flag.
            binding.discountCodeLayout.setVisibility(View.GONE);
            // The discount code section is only shown when the feature is enabled.
            ConfigurationPreferences config =  new ConfigurationPreferences(binding.applyButton.getContext());
            if(config.isEcommerceDiscountCodeEnabled()){
                binding.discountCodeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ShoppingCartListener {
        /**
         * Both the id and the new quantity are passed as strings.
         */
        void onQuantityChanged(String id, String quantity);

        void onRemoveItem(LineItem lineItem, String quantity);

        void onEditProduct(String variantId, List<OptionValue> optionValues,String colorHex);

        void onApplyDiscountCode(String discountCode);

        void onRemoveDiscount();
    }
}
