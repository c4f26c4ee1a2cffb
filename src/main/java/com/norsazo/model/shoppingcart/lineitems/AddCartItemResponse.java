/*
 * Gson model of what addLineItem returns: just the new line's id and quantity, not the whole cart.
 */
package com.norsazo.model.shoppingcart.lineitems;

/**
 * Answer of the add-line call: the line added.
 */
public class AddCartItemResponse {
    private Integer id;
    /**
     * Both stay null if the answer lacks them.
     */
    private Integer quantity;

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


}
