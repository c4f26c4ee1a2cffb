package com.norsazo.entity.productstocolor;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A colour collection that a product can be tinted in.
 */
@Entity(tableName = "products_to_color_collection_table")
public class ProductsToColorCollection {

    @PrimaryKey(autoGenerate = true)
    private int id;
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
}
