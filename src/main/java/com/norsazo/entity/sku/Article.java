/*
 * Room entity for one pack of a product, holding its article number, pack size, price strings,
 * e-commerce flag and tinting kind, which can also be passed between components as a Parcelable.
 * Room builds it through the no-argument constructor and the setters. The @Ignore Parcel
 * constructor reads the nine fields back in the order writeToParcel writes them.
 */
package com.norsazo.entity.sku;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A sellable pack of a product.
 */
@Entity(tableName = "article_table")
public class Article implements Parcelable {

    @PrimaryKey
    private int articleId;
    private String articleNumber;
    private String productId;
    /**
     * A primitive double, so it is 0.0 when never set and can never be null.
     */
    private double packSize;
    private String friendlyPackSize;
    /**
     * Held as text, and no arithmetic is done on it here.
     */
    private String price;
    private String friendlyPrice;
    /**
     * Room stores the boolean in an integer column that holds 0 or 1.
     */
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

    public Article() {
    }

    @Ignore
    protected Article(Parcel in) {
        articleId = in.readInt();
        articleNumber = in.readString();
        productId = in.readString();
        // readDouble must meet writeDouble at the same position in the stream; after it, the reads
        // go back to strings.
        packSize = in.readDouble();
        friendlyPackSize = in.readString();
        price = in.readString();
        friendlyPrice = in.readString();
        // The flag travels as an int. The read compares it with 1, so 1 gives true and any other
        // value gives false.
        ecommerceAvailable = in.readInt() == 1;
        tintedOrReadyMix = in.readString();
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(articleId);
        dest.writeString(articleNumber);
        dest.writeString(productId);
        dest.writeDouble(packSize);
        dest.writeString(friendlyPackSize);
        dest.writeString(price);
        dest.writeString(friendlyPrice);
        // Written as 1 for true and 0 for false, to match the comparison in the Parcel
        // constructor.
        dest.writeInt(ecommerceAvailable ? 1 : 0);
        dest.writeString(tintedOrReadyMix);
    }
}
