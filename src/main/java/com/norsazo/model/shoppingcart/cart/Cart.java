/*
 * Gson envelope placing one CartChannel under the key order; without setCartChannel the field is
 * null, and Gson by default omits it.
 */
package com.norsazo.model.shoppingcart.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the create-cart call.
 */
public class Cart {
    @SerializedName("order")
    private CartChannel cartChannel;

    public CartChannel getCartChannel() {
        return cartChannel;
    }

    public void setCartChannel(CartChannel cartChannel) {
        this.cartChannel = cartChannel;
    }


}
