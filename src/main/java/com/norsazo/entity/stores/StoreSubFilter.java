/*
 * Room entity for one sub-filter row with a name, a code and the id of its parent category. It is
 * also Serializable, so it can be put into a Bundle or an Intent. No serialVersionUID is declared,
 * so Java derives one from the shape of the class.
 */
package com.norsazo.entity.stores;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A filter within a store filter category, matched against the store attributes by its code.
 */
@Entity(tableName = "store_sub_filter_table")
public class StoreSubFilter implements Serializable {

    /**
     * Stored in column id, and the caller supplies the value rather than having it generated.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int filterPrimaryKeyId;
    private String name;
    /**
     * A primitive int, so it is 0 when unset. No foreign key is declared, so a value with no
     * matching store_filter_table row is still accepted.
     */
    @ColumnInfo(name = "parent_filter_id")
    private int parentCategoryId;
    private String code;

    public int getFilterPrimaryKeyId() {
        return filterPrimaryKeyId;
    }

    public void setFilterPrimaryKeyId(int filterPrimaryKeyId) {
        this.filterPrimaryKeyId = filterPrimaryKeyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
