/*
 * Gson body of updateLineItem. The nesting gives {"order": {"line_items_attributes": [{"id": "7",
 * "quantity": "2"}]}} for one changed line.
 */
package com.norsazo.model.shoppingcart.lineitems;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the update-lines call.
 */
public class ModifyLineItemRequest {
    @SerializedName("order")
    private LineItemsAttributeList lineItemsAttributeList;

    public LineItemsAttributeList getLineItemsAttributeList() {
        return lineItemsAttributeList;
    }

    public void setLineItemsAttributeList(LineItemsAttributeList lineItemsAttributeList) {
        this.lineItemsAttributeList = lineItemsAttributeList;
    }


}
