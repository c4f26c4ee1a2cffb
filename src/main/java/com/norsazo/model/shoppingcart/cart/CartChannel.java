package com.norsazo.model.shoppingcart.cart;

/**
 * The sales channel a new cart is created in (e.g. "visualizer").
 */
public class CartChannel {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


}
