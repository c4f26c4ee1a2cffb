/*
 * Room entity for a colour family keyed by a string, with an embedded chip colour and a list of
 * colour strings, which is also sent between components as a Parcelable. Room flattens the Chip
 * into three prefixed columns of the same row, while the Parcel form nests it as its own
 * Parcelable. The Parcel constructor must read the five fields in the order writeToParcel writes
 * them, and Chip follows the same rule for its three values.
 */
package com.norsazo.entity.productstocolor;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * A colour family of the product colour picker, with its chip colour and its colours.
 */
@Entity(tableName = "products_to_color_family_table")
public class ProductsToColorFamily implements Parcelable {

    /**
     * Room requires a String primary key to be non-null. A second insert with a key that already
     * exists meets the primary key constraint.
     */
    @PrimaryKey
    @NonNull
    private String key;
    private String name;
    /**
     * Stored in the columns chip_r, chip_g and chip_b. When all three are null on read, Room
     * leaves chip null.
     */
    @Embedded(prefix = "chip_")
    private Chip chip;
    /**
     * Room has no column type for a List, so this field needs a type converter to be stored.
     */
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

    public ProductsToColorFamily() {
    }

    @Ignore
    protected ProductsToColorFamily(Parcel in) {
        key = in.readString();
        name = in.readString();
        // readParcelable reads the class name that writeParcelable put first and then uses
        // Chip.CREATOR. A null chip comes back as null.
        chip = in.readParcelable(Chip.class.getClassLoader());
        // Pairs with writeStringList, and a null list reads back as null.
        colours = in.createStringArrayList();
        // readValue lets a null collectionId survive, which readInt could not do.
        collectionId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ProductsToColorFamily> CREATOR = new Creator<ProductsToColorFamily>() {
        @Override
        public ProductsToColorFamily createFromParcel(Parcel in) {
            return new ProductsToColorFamily(in);
        }

        @Override
        public ProductsToColorFamily[] newArray(int size) {
            return new ProductsToColorFamily[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeParcelable(chip, flags);
        dest.writeStringList(colours);
        dest.writeValue(collectionId);
    }

    /**
     * Plain holder of three nullable colour components. As an embedded object it needs no table of
     * its own, and Room fills it through the no-argument constructor and the setters.
     */
    public static class Chip implements Parcelable {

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
    
        public Chip() {
        }

        @Ignore
        protected Chip(Parcel in) {
            // The order r, g, b matches writeToParcel. readValue keeps nulls, so a chip with only
            // r set comes back with g and b null.
            r = (Double) in.readValue(Double.class.getClassLoader());
            g = (Double) in.readValue(Double.class.getClassLoader());
            b = (Double) in.readValue(Double.class.getClassLoader());
        }

        public static final Creator<Chip> CREATOR = new Creator<Chip>() {
            @Override
            public Chip createFromParcel(Parcel in) {
                return new Chip(in);
            }

            @Override
            public Chip[] newArray(int size) {
                return new Chip[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(r);
            dest.writeValue(g);
            dest.writeValue(b);
        }
    }
}
