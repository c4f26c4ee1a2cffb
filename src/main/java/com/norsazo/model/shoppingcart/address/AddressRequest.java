/*
 * Gson envelope that nests one Address under the JSON key order; either constructor or setOrder
 * fills it, and otherwise it stays null.
 */
package com.norsazo.model.shoppingcart.address;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the address step: the order's addresses.
 */
public class AddressRequest {
    @SerializedName("order")
    private Address order;

    public AddressRequest() {
    }

    public AddressRequest(Address order) {
        this.order = order;
    }

    public Address getOrder() {
        return order;
    }

    public void setOrder(Address order) {
        this.order = order;
    }


}
