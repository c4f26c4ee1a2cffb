/*
 * Read-only Gson model of an order as the checkout server returns it from createOrder, getOrder,
 * updateLineItem and the checkout step calls. It holds the number and token that later calls need,
 * the state, totals as strings, and nested lines, adjustments, addresses and shipments. With only
 * getters, all values come from deserialization.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shopping cart that the store event bus carries. Its contents come with the cart screens.
 */
public class ShoppingCart {
    /**
     * Primitive int read from the JSON key id, so it is 0 when the key is missing.
     */
    @SerializedName("id")
    private int cartId;
    /**
     * Read from number; this is the {number} path segment of every other CheckoutService call, and
     * token goes with it in the order-token header.
     */
    @SerializedName("number")
    private String cartNumber;
    private String token;
    private String state;
    private String email;
    private String channel;
    private String currency;
    /**
     * Totals stay strings as sent; the display_ fields below are their formatted forms.
     */
    private String total;
    @SerializedName("item_total")
    private String itemTotal;
    /**
     * Underscored fields without an annotation map to JSON keys with the same names.
     */
    private String ship_total;
    private String tax_total;
    private String display_total;
    private String display_item_total;
    private String display_ship_total;
    /**
     * Null rather than empty when the JSON has no line_items key, so check for null before
     * iterating.
     */
    private List<LineItem> line_items;
    private List<AdjustmentDetails> adjustments;
    @SerializedName("ship_address")
    private CartAddress shipAddress;
    @SerializedName("bill_address")
    private CartAddress billingAddress;
    private List<Shipment> shipments;

    public int getCartId() { return cartId; }
    public String getCartNumber() { return cartNumber; }
    public String getToken() { return token; }
    public String getState() { return state; }
    public String getEmail() { return email; }
    public String getChannel() { return channel; }
    public String getCurrency() { return currency; }
    public String getTotal() { return total; }
    public String getItemTotal() { return itemTotal; }
    public String getShip_total() { return ship_total; }
    public String getTax_total() { return tax_total; }
    public String getDisplay_total() { return display_total; }
    public String getDisplay_item_total() { return display_item_total; }
    public String getDisplay_ship_total() { return display_ship_total; }
    public List<LineItem> getLine_items() { return line_items; }
    public List<AdjustmentDetails> getAdjustments() { return adjustments; }
    public CartAddress getShipAddress() { return shipAddress; }
    public CartAddress getBillingAddress() { return billingAddress; }
    public List<Shipment> getShipments() { return shipments; }
}
