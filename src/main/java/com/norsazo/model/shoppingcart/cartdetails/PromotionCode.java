package com.norsazo.model.shoppingcart.cartdetails;

/**
 * The coupon code behind a promotion adjustment.
 */
public class PromotionCode {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
