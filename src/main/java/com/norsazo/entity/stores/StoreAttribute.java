/*
 * Room entity holding one attribute string per row for a store, linked through store_id to the int
 * id of the store row.
 */
package com.norsazo.entity.stores;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One attribute of a store, such as a service it offers.
 */
@Entity(tableName = "attribute_table", foreignKeys = @ForeignKey(entity = Store.class, parentColumns = "id", childColumns = "store_id", onDelete = ForeignKey.CASCADE), indices = @Index("store_id"))
public class StoreAttribute {

    @PrimaryKey
    private int id;
    /**
     * Deleting the store deletes these rows through the cascade, and the index on this column lets
     * those lookups avoid scanning the whole table. A null value is allowed and is not checked
     * against store_table.
     */
    @ColumnInfo(name = "store_id")
    private Integer storeId;
    @ColumnInfo(name = "store_attribute")
    private String storeAttribute;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreAttribute() {
        return storeAttribute;
    }

    public void setStoreAttribute(String storeAttribute) {
        this.storeAttribute = storeAttribute;
    }
}
