package com.norsazo.entity.brands;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product of a brand.
 */
@Entity(tableName = "products_table")
public class Products {

    @PrimaryKey
    @NonNull
    private String productId;
    private String brandId;
    private String name;
    private Integer categoryId;
    private String categoryName;
    private String shortDescription;
    private String packshotFilepath;
    private String tintedOrReadyMix;
    private float spreadingRate;
    private int numberOfCoats;
    private boolean ecommEnabled;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getPackshotFilepath() {
        return packshotFilepath;
    }

    public void setPackshotFilepath(String packshotFilepath) {
        this.packshotFilepath = packshotFilepath;
    }

    public String getTintedOrReadyMix() {
        return tintedOrReadyMix;
    }

    public void setTintedOrReadyMix(String tintedOrReadyMix) {
        this.tintedOrReadyMix = tintedOrReadyMix;
    }

    public float getSpreadingRate() {
        return spreadingRate;
    }

    public void setSpreadingRate(float spreadingRate) {
        this.spreadingRate = spreadingRate;
    }

    public int getNumberOfCoats() {
        return numberOfCoats;
    }

    public void setNumberOfCoats(int numberOfCoats) {
        this.numberOfCoats = numberOfCoats;
    }

    public boolean getEcommEnabled() {
        return ecommEnabled;
    }

    public void setEcommEnabled(boolean ecommEnabled) {
        this.ecommEnabled = ecommEnabled;
    }
}
