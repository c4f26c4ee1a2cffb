package com.norsazo.entity.productstocolor;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * A colour family of the product colour picker, with its chip colour and its colours.
 */
@Entity(tableName = "products_to_color_family_table")
public class ProductsToColorFamily {

    @PrimaryKey
    @NonNull
    private String key;
    private String name;
    @Embedded(prefix = "chip_")
    private Chip chip;
    private List<String> colours;
    private Integer collectionId;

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

    public Chip getChip() {
        return chip;
    }

    public void setChip(Chip chip) {
        this.chip = chip;
    }

    public List<String> getColours() {
        return colours;
    }

    public void setColours(List<String> colours) {
        this.colours = colours;
    }

    public Integer getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(Integer collectionId) {
        this.collectionId = collectionId;
    }

    public static class Chip {

        private Double r;
        private Double g;
        private Double b;

        public Double getR() {
            return r;
        }

        public void setR(Double r) {
            this.r = r;
        }

        public Double getG() {
            return g;
        }

        public void setG(Double g) {
            this.g = g;
        }

        public Double getB() {
            return b;
        }

        public void setB(Double b) {
            this.b = b;
        }
    }
}
