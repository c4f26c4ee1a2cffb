/*
 * Mutable holder of an add-to-cart event's analytics items, product name and price. Nothing here
 * sends the event; it only keeps the values between being set and being read.
 */
package com.norsazo.model.fbevent;

import com.norsazo.analytics.AnalyticsTracker;

import java.util.List;

/**
 * An add-to-cart analytics event kept until the cart reply gives its currency.
 */
public class AddToCartFBEvent {
    /**
     * Stored as given, not copied.
     */
    private List<AnalyticsTracker.AnalyticsItem> fbContentList;
    private String productName;
    /**
     * Boxed Double, so it may be null; friendlyPrice holds the price separately as a ready-made
     * display string.
     */
    private Double price;
    private String friendlyPrice;

    public List<AnalyticsTracker.AnalyticsItem> getFbContentList() {
        return fbContentList;
    }

    public void setFbContentList(List<AnalyticsTracker.AnalyticsItem> fbContentList) {
        this.fbContentList = fbContentList;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getFriendlyPrice() {
        return friendlyPrice;
    }

    public void setFriendlyPrice(String friendlyPrice) {
        this.friendlyPrice = friendlyPrice;
    }
}
