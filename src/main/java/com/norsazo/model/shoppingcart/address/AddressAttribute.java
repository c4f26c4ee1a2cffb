/*
 * Gson-mapped bean of one postal address with eight string fields, built either empty and filled
 * by setters or in one call through the eight-argument constructor. Every field except countryCode
 * is serialized under its own name.
 */
package com.norsazo.model.shoppingcart.address;

import com.google.gson.annotations.SerializedName;

/**
 * One address as the checkout server takes it (bill_address or ship_address).
 */
public class AddressAttribute {
    private String address1;
    private String address2;
    private String city;
    /**
     * The JSON key is country_iso; renaming the Java field is harmless, but changing this
     * annotation changes what the server receives.
     */
    @SerializedName("country_iso")
    private String countryCode;
    /**
     * firstname and lastname are lower-case, so the default mapping sends them under exactly those
     * keys.
     */
    private String firstname;
    private String lastname;
    private String phone;
    private String zipcode;

    public AddressAttribute() {
    }

    /**
     * All eight parameters are Strings, so the compiler cannot catch swapped arguments; the order
     * is address1, address2, city, countryCode, firstname, lastname, phone, zipcode.
     */
    public AddressAttribute(String address1, String address2, String city, String countryCode, String firstname, String lastname, String phone, String zipcode) {
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.countryCode = countryCode;
        this.firstname = firstname;
        this.lastname = lastname;
        this.phone = phone;
        this.zipcode = zipcode;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }


}
