/*
 * Gson wrapper that puts the list of line changes under line_items_attributes, inside the order
 * object of ModifyLineItemRequest.
 */
package com.norsazo.model.shoppingcart.lineitems;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The line changes of an update.
 */
public class LineItemsAttributeList {
    @SerializedName("line_items_attributes")
    private List<LineItemsAttributeRequest> lineItemsAttributes;

    public List<LineItemsAttributeRequest> getLineItemsAttributes() {
        return lineItemsAttributes;
    }

    public void setLineItemsAttributes(List<LineItemsAttributeRequest> lineItemsAttributes) {
        this.lineItemsAttributes = lineItemsAttributes;
    }


}
