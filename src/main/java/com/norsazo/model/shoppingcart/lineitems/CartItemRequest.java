/*
 * Gson body of addLineItem: the article number, an optional colour id and a nested line_item
 * object that carries the quantity.
 */
package com.norsazo.model.shoppingcart.lineitems;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the add-line call: product, optional colour and quantity.
 */
public class CartItemRequest {
    @SerializedName("article_number")
    private String articleNumber;
    /**
     * The default Gson from GsonConverterFactory.create() skips null fields, so with no colour set
     * the color_id key is not sent at all.
     */
    @SerializedName("color_id")
    private String colorId;
    /**
     * Serialised as the nested line_item object, for example {"line_item": {"quantity": 2}}.
     */
    @SerializedName("line_item")
    private LineItemRequest lineItemRequest;

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public LineItemRequest getLineItemRequest() {
        return lineItemRequest;
    }

    public void setLineItemRequest(LineItemRequest lineItemRequest) {
        this.lineItemRequest = lineItemRequest;
    }


}
