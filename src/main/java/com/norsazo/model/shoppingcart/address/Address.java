/*
 * Gson-mapped bean for the order's address payload: two AddressAttribute objects plus an email
 * string. The empty constructor leaves all three null; the three-argument one sets them in one
 * call.
 */
package com.norsazo.model.shoppingcart.address;

import com.google.gson.annotations.SerializedName;

/**
 * The billing and shipping address and the e-mail sent with the address step.
 */
public class Address {
    @SerializedName("bill_address")
    private AddressAttribute billAddress;
    @SerializedName("ship_address")
    private AddressAttribute shipAddress;
    private String email;

    public Address() {
    }

    public Address(AddressAttribute billAddress, AddressAttribute shipAddress, String email) {
        this.billAddress = billAddress;
        this.shipAddress = shipAddress;
        this.email = email;
    }

    public AddressAttribute getBillAddress() {
        return billAddress;
    }

    public void setBillAddress(AddressAttribute billAddress) {
        this.billAddress = billAddress;
    }

    public AddressAttribute getShipAddress() {
        return shipAddress;
    }

    public void setShipAddress(AddressAttribute shipAddress) {
        this.shipAddress = shipAddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


}
