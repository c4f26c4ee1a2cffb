/*
 * Room entity linking a product id to a colour collection id and its type, which can also be
 * passed between components as a Parcelable. Room uses the no-argument constructor, while the
 * @Ignore Parcel constructor reads back the five fields in the order writeToParcel writes them.
 */
package com.norsazo.entity.productstocolor;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A colour collection that a product can be tinted in.
 */
@Entity(tableName = "products_to_color_collection_table")
public class ProductsToColorCollection implements Parcelable {

    /**
     * If this is left at 0 before insert, SQLite assigns it.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * These two columns take the field names as written, unlike the two snake_case columns below,
     * so queries must use productId and collectionId.
     */
    private String productId;
    private String collectionId;
    @ColumnInfo(name = "collection_type_id")
    private String collectionTypeId;
    @ColumnInfo(name = "collection_type")
    private String collectionType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionTypeId() {
        return collectionTypeId;
    }

    public void setCollectionTypeId(String collectionTypeId) {
        this.collectionTypeId = collectionTypeId;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public ProductsToColorCollection() {
    }

    @Ignore
    protected ProductsToColorCollection(Parcel in) {
        // The reads must follow writeToParcel exactly: id, productId, collectionId,
        // collectionTypeId, collectionType. Swapping two of the string reads would silently swap
        // their values, because both are strings.
        id = in.readInt();
        productId = in.readString();
        collectionId = in.readString();
        collectionTypeId = in.readString();
        collectionType = in.readString();
    }

    public static final Creator<ProductsToColorCollection> CREATOR = new Creator<ProductsToColorCollection>() {
        @Override
        public ProductsToColorCollection createFromParcel(Parcel in) {
            return new ProductsToColorCollection(in);
        }

        @Override
        public ProductsToColorCollection[] newArray(int size) {
            return new ProductsToColorCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so any of the four strings may be null, and it comes back
        // null.
        dest.writeInt(id);
        dest.writeString(productId);
        dest.writeString(collectionId);
        dest.writeString(collectionTypeId);
        dest.writeString(collectionType);
    }
}
