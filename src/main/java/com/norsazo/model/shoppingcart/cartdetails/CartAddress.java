/*
 * Read-only Gson model of a ship or bill address of the cart, compared by content rather than
 * identity. There are only getters, so every value comes from deserialization. equals and hashCode
 * cover the same eight fields, so addresses can be matched in sets and maps.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * An address of the cart as the checkout server returns it. Two addresses are equal when all
 * their fields are, whatever their ids.
 */
public class CartAddress {
    private Integer id;
    private String address1;
    private String address2;
    private String city;
    private String firstname;
    private String lastname;
    @SerializedName("full_name")
    private String full_name;
    private String phone;
    private String zipcode;
    @SerializedName("country_iso")
    private String countryCode;

    public Integer getId() { return id; }
    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getCity() { return city; }
    public String getFirstname() { return firstname; }
    public String getLastname() { return lastname; }
    public String getFull_name() { return full_name; }
    public String getPhone() { return phone; }
    public String getZipcode() { return zipcode; }
    public String getCountryCode() { return countryCode; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false without a separate check;
        // subclasses pass this test too.
        if (!(o instanceof CartAddress)) return false;
        CartAddress a = (CartAddress) o;
        // Objects.equals treats two nulls as equal, so two addresses missing the same fields still
        // match. id and full_name are left out, so the same address stored under two ids compares
        // equal.
        return Objects.equals(address1, a.address1) && Objects.equals(address2, a.address2)
                && Objects.equals(city, a.city) && Objects.equals(firstname, a.firstname)
                && Objects.equals(lastname, a.lastname) && Objects.equals(phone, a.phone)
                && Objects.equals(zipcode, a.zipcode) && Objects.equals(countryCode, a.countryCode);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal addresses always get equal hash
        // codes, as HashMap and HashSet require.
        return Objects.hash(address1, address2, city, firstname, lastname, phone, zipcode, countryCode);
    }
}
