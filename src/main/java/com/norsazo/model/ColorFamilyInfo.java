/*
 * Plain bean that Room fills from key and name columns plus the embedded chip columns.
 */
package com.norsazo.model;

import androidx.room.Embedded;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;

/**
 * The key, name and chip of a colour family.
 */
public class ColorFamilyInfo {

    private String key;
    private String name;
    /**
     * The chip's fields are flattened into this object with the prefix chip_, so a query must name
     * those columns chip_ followed by the field for Room to fill the chip.
     */
    @Embedded(prefix = "chip_")
    private ProductsToColorFamily.Chip chip;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductsToColorFamily.Chip getChip() {
        return chip;
    }

    public void setChip(ProductsToColorFamily.Chip chip) {
        this.chip = chip;
    }
}
