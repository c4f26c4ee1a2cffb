package com.norsazo.entity.sku;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A sellable pack of a product.
 */
@Entity(tableName = "article_table")
public class Article {

    @PrimaryKey
    private int articleId;
    private String articleNumber;
    private String productId;
    private double packSize;
    private String friendlyPackSize;
    private String price;
    private String friendlyPrice;
    private boolean ecommerceAvailable;
    private String tintedOrReadyMix;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getPackSize() {
        return packSize;
    }

    public void setPackSize(double packSize) {
        this.packSize = packSize;
    }

    public String getFriendlyPackSize() {
        return friendlyPackSize;
    }

    public void setFriendlyPackSize(String friendlyPackSize) {
        this.friendlyPackSize = friendlyPackSize;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFriendlyPrice() {
        return friendlyPrice;
    }

    public void setFriendlyPrice(String friendlyPrice) {
        this.friendlyPrice = friendlyPrice;
    }

    public boolean getEcommerceAvailable() {
        return ecommerceAvailable;
    }

    public void setEcommerceAvailable(boolean ecommerceAvailable) {
        this.ecommerceAvailable = ecommerceAvailable;
    }

    public String getTintedOrReadyMix() {
        return tintedOrReadyMix;
    }

    public void setTintedOrReadyMix(String tintedOrReadyMix) {
        this.tintedOrReadyMix = tintedOrReadyMix;
    }
}
