package com.norsazo.entity.colors;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * A paint colour of one collection; the same uid may stand in several collections.
 */
@Entity(tableName = "color_table", indices = {@Index(value = {"uid", "collectionId"}, unique = true)})
public class Color {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    private String collectionId;
    private String collectionName;
    private String colorId;
    private String rgb;
    private String primaryLabel;
    private String secondaryLabel;
    private double cieL;
    private double cieA;
    private double cieB;
    private boolean productAvailable;
    private boolean favourite;
    private List<String> schemesTonalCombinations;
    private List<String> schemesNeutralCombinations;
    private List<String> schemesDesignerCombinations;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public void setPrimaryLabel(String primaryLabel) {
        this.primaryLabel = primaryLabel;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public void setSecondaryLabel(String secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    public double getCieL() {
        return cieL;
    }

    public void setCieL(double cieL) {
        this.cieL = cieL;
    }

    public double getCieA() {
        return cieA;
    }

    public void setCieA(double cieA) {
        this.cieA = cieA;
    }

    public double getCieB() {
        return cieB;
    }

    public void setCieB(double cieB) {
        this.cieB = cieB;
    }

    public boolean getProductAvailable() {
        return productAvailable;
    }

    public void setProductAvailable(boolean productAvailable) {
        this.productAvailable = productAvailable;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public List<String> getSchemesTonalCombinations() {
        return schemesTonalCombinations;
    }

    public void setSchemesTonalCombinations(List<String> schemesTonalCombinations) {
        this.schemesTonalCombinations = schemesTonalCombinations;
    }

    public List<String> getSchemesNeutralCombinations() {
        return schemesNeutralCombinations;
    }

    public void setSchemesNeutralCombinations(List<String> schemesNeutralCombinations) {
        this.schemesNeutralCombinations = schemesNeutralCombinations;
    }

    public List<String> getSchemesDesignerCombinations() {
        return schemesDesignerCombinations;
    }

    public void setSchemesDesignerCombinations(List<String> schemesDesignerCombinations) {
        this.schemesDesignerCombinations = schemesDesignerCombinations;
    }
}
