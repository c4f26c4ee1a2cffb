/*
 * Gson model of one price adjustment in the cart JSON. It holds an id, a label, a raw amount and a
 * formatted amount (both as strings) and an optional nested promotion code. ShoppingCart keeps a
 * list of these under the key adjustments.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;

/**
 * A price adjustment of the cart; a promotion carries its coupon code.
 */
public class AdjustmentDetails {
    private Integer id;
    private String label;
    /**
     * Kept as the server's string, so nothing is parsed or rounded here; displayAmount is the
     * formatted text read from display_amount.
     */
    private String amount;
    @SerializedName("display_amount")
    private String displayAmount;
    @SerializedName("promotion_code")
    private PromotionCode promotionCode;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public PromotionCode getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(PromotionCode promotionCode) {
        this.promotionCode = promotionCode;
    }


}
