/*
 * One entry of an updateLineItem body: a line id and its new quantity, both sent as JSON strings.
 */
package com.norsazo.model.shoppingcart.lineitems;

/**
 * A line and its new quantity ("0" removes it).
 */
public class LineItemsAttributeRequest {
    private String id;
    private String quantity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }


}
