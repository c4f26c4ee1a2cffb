/*
 * Gson model of one delivery rate offered for a Shipment: id, name, raw cost, formatted cost and a
 * selected flag.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery option of a shipment with its cost.
 */
public class ShippingRate {
    /**
     * This id, turned into a string, is what ShipMentRequest sends as selected_shipping_rate_id.
     */
    private Integer id;
    private String name;
    private String cost;
    @SerializedName("display_cost")
    private String displayCost;
    /**
     * Primitive boolean, so a rate whose JSON lacks the key reads as not selected.
     */
    private boolean selected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDisplayCost() {
        return displayCost;
    }

    public void setDisplayCost(String displayCost) {
        this.displayCost = displayCost;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
