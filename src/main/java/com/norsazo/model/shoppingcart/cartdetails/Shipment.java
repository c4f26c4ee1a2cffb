/*
 * Gson model of one shipment of the cart: its id and number, every rate offered for it, and the
 * rate currently selected. The shipment id and a chosen rate id travel back to the server in
 * ShipMentRequest.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A shipment of the cart with its delivery options.
 */
public class Shipment {
    private Integer id;
    private String number;
    @SerializedName("shipping_rates")
    private List<ShippingRate> shippingRates;
    @SerializedName("selected_shipping_rate")
    private ShippingRate selectedShippingRate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<ShippingRate> getShippingRates() {
        return shippingRates;
    }

    public void setShippingRates(List<ShippingRate> shippingRates) {
        this.shippingRates = shippingRates;
    }

    public ShippingRate getSelectedShippingRate() {
        return selectedShippingRate;
    }

    public void setSelectedShippingRate(ShippingRate selectedShippingRate) {
        this.selectedShippingRate = selectedShippingRate;
    }


}
