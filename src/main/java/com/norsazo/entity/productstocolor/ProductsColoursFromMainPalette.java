/*
 * Room entity pairing one product id with one colour uid in each row.
 */
package com.norsazo.entity.productstocolor;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A main palette colour that a product is sold in.
 */
@Entity(tableName = "products_colours_main_palette_table")
public class ProductsColoursFromMainPalette {

    /**
     * If this is left at 0, SQLite assigns the id on insert, so rows need no natural key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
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
