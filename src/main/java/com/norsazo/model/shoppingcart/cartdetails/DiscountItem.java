/*
 * Mutable holder for the summary row of the cart list. Implementing ShoppingCartItem lets it share
 * one list with LineItem rows. Its fields carry no Gson names and hold amounts as ready-made
 * display strings.
 */
package com.norsazo.model.shoppingcart.cartdetails;

/**
 * The last row of the cart list: delivery cost, subtotal and the discount code.
 */
public class DiscountItem implements ShoppingCartItem {
    /**
     * Primitive boolean, so it is false until set, like discountApplied.
     */
    private boolean error;
    private String estimatedDeliveryCost;
    private String subTotal;
    /**
     * Set apart from discountCode; nothing here keeps the flag and the code in step, so a code can
     * be stored while the flag is false.
     */
    private boolean discountApplied;
    private String discountAmount;
    private String discountCode;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getEstimatedDeliveryCost() {
        return estimatedDeliveryCost;
    }

    public void setEstimatedDeliveryCost(String estimatedDeliveryCost) {
        this.estimatedDeliveryCost = estimatedDeliveryCost;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public boolean isDiscountApplied() {
        return discountApplied;
    }

    public void setDiscountApplied(boolean discountApplied) {
        this.discountApplied = discountApplied;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }


}
