/*
 * Room entity holding one named filter and its list of product id strings under a key that the
 * caller supplies.
 */
package com.norsazo.entity.productfilter;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * A product finder filter and the products it keeps.
 */
@Entity(tableName = "product_filter_table")
public class ProductFilter {

    @PrimaryKey
    private int id;
    private String name;
    /**
     * Room has no column type for a List, so this field needs a type converter to be stored.
     */
    private List<String> productIds;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
