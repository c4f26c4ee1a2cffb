package com.norsazo.model.hatchmodel;

/**
 * Display texts of the retailer list: the currency shown before each price and the label of the
 * buy link.
 */
public class Tags {
    private String currency;
    private String buyLabel;

    public String getCurrency() {
        return currency;
    }

    public String getBuyLabel() {
        return buyLabel;
    }
}
