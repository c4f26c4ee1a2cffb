/*
 * Gson model of one cart line that doubles as a ShoppingCartItem row beside DiscountItem. Gson
 * fills the server fields, including the nested variant. displayImage and interiorOrExterior carry
 * no JSON name and are set afterwards through their setters.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the cart; the image and the interior/exterior category are filled in locally.
 */
public class LineItem implements ShoppingCartItem {
    private Integer id;
    /**
     * An Integer rather than an int, so a missing quantity stays null, and unboxing it into an int
     * would then throw NullPointerException.
     */
    private Integer quantity;
    private String price;
    /**
     * Has no annotation, so Gson reads it from the JSON key display_amount, which matches the
     * field name.
     */
    private String display_amount;
    @SerializedName("variant")
    private ProductVariant productVariant;
    private String displayImage;
    private String interiorOrExterior;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDisplay_amount() {
        return display_amount;
    }

    public void setDisplay_amount(String display_amount) {
        this.display_amount = display_amount;
    }

    public ProductVariant getProductVariant() {
        return productVariant;
    }

    public void setProductVariant(ProductVariant productVariant) {
        this.productVariant = productVariant;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public String getInteriorOrExterior() {
        return interiorOrExterior;
    }

    public void setInteriorOrExterior(String interiorOrExterior) {
        this.interiorOrExterior = interiorOrExterior;
    }


}
