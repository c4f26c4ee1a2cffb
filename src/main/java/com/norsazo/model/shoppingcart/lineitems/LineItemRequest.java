package com.norsazo.model.shoppingcart.lineitems;

/**
 * The quantity of a line to add.
 */
public class LineItemRequest {
    private int quantity;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


}
