package com.norsazo.model.hatchmodel;

/**
 * A shop that sells the article online, with its price there and the link to buy it.
 */
public class Retailer {
    private String name;
    private String price;
    private String purchaseLink;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchaseLink() {
        return purchaseLink;
    }
}
