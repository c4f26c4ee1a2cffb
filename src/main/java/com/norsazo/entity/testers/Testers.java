/*
 * Room entity pairing one product id with one colour uid in each row.
 */
package com.norsazo.entity.testers;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A tester pot: the product sold as tester of a colour.
 */
@Entity(tableName = "testers_table")
public class Testers {

    /**
     * If this is left at 0 before insert, SQLite assigns a new id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * The column names follow the field names. There is no unique constraint, so the same pair can
     * be inserted twice.
     */
    private String productId;
    private String colorUid;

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

    public String getColorUid() {
        return colorUid;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }
}
