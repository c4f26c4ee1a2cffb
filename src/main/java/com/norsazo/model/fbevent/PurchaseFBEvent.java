/*
 * Plain mutable holder of a purchase event's values with one-line getters and setters; nothing
 * here checks or formats them.
 */
package com.norsazo.model.fbevent;

/**
 * The purchase reported to Facebook: content types and names, total price and currency.
 */
public class PurchaseFBEvent {
    private String contentType;
    private String content;
    /**
     * Primitive double, so an unset total reads as 0.0 rather than null.
     */
    private double totalPrice;
    private String currency;

    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public double getTotalPrice() { return totalPrice; }
    public void setTotalPrice(double totalPrice) { this.totalPrice = totalPrice; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
}
