/*
 * Room entity for one filter category with a label and a display order, whose sub-filters are held
 * only in memory.
 */
package com.norsazo.entity.stores;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * A store filter category.
 */
@Entity(tableName = "store_filter_table")
public class StoreFilters {

    /**
     * The Java name differs from the column name, so queries must use id.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int filterPrimaryKeyId;
    /**
     * Stored in a column named order, which is an SQL keyword, so hand-written queries must quote
     * it.
     */
    private int order;
    private String filterLabel;
    /**
     * Not a column, so it is null after a query until the caller sets it. StoreSubFilter rows
     * carry a parent_filter_id column, and no foreign key ties them to this table.
     */
    @Ignore
    private List<StoreSubFilter> subFilters;

    public int getFilterPrimaryKeyId() {
        return filterPrimaryKeyId;
    }

    public void setFilterPrimaryKeyId(int filterPrimaryKeyId) {
        this.filterPrimaryKeyId = filterPrimaryKeyId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getFilterLabel() {
        return filterLabel;
    }

    public void setFilterLabel(String filterLabel) {
        this.filterLabel = filterLabel;
    }

    public List<StoreSubFilter> getSubFilters() {
        return subFilters;
    }

    public void setSubFilters(List<StoreSubFilter> subFilters) {
        this.subFilters = subFilters;
    }
}
