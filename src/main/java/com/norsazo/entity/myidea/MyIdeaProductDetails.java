/*
 * Holds one row of a product query result, with its columns matched to fields by the names in the
 * ColumnInfo annotations, and presents that row as an IdeaItem so it can sit in one list with
 * visualizations. The item's date is its saved time stamp, and its type is the product constant,
 * which is how code holding only an IdeaItem tells the two kinds apart.
 */
package com.norsazo.entity.myidea;

import com.norsazo.IdeaTypes;
import com.norsazo.model.IdeaItem;

import androidx.room.ColumnInfo;

/**
 * A product of an idea as the idea details list shows it, read from my_idea_product_table.
 */
public class MyIdeaProductDetails implements IdeaItem {

    /**
     * Room fills these fields by column name, so a query feeding this class must return columns
     * named exactly as annotated, such as colour_collection_id rather than collection_id.
     */
    @ColumnInfo(name = "id")
    private String id;

    @ColumnInfo(name = "product_id")
    private String productId;

    @ColumnInfo(name = "colour_uid")
    private String colorUid;

    @ColumnInfo(name = "colour_collection_id")
    private String collectionId;

    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    /** The product's name, from products_table, that the idea details list shows. */
    @ColumnInfo(name = "name")
    private String productName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getColorUid() {
        return colorUid;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The time stamp the item was saved with.
     */
    @Override
    public long getIdeaDate() {
        return getTimeStamp();
    }

    @Override
    public String getType() {
        return IdeaTypes.PRODUCT_TYPE;
    }
}
