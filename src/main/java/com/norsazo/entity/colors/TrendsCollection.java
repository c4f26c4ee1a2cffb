/*
 * Stores one trend as a row of trends_collection_table, linked to a colour collection by
 * colorCollectionId. Its sub-collections are not stored with it: the list is @Ignore'd, so it is
 * null after a read until it is set, for example with the TrendsSubCollection rows whose
 * trendCollectionId matches this key.
 */
package com.norsazo.entity.colors;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * A trend: a colour collection presented with its image and texts.
 */
@Entity(tableName = "trends_collection_table")
public class TrendsCollection {

    /**
     * A non-null string key; TrendsSubCollection rows point back to it through their
     * trendCollectionId.
     */
    @PrimaryKey
    @NonNull
    private String trendCollectionId;
    private String colorCollectionId;
    private String displayName;
    private String displayDescription;
    private String imageDetailFilepath;
    /**
     * Only an ordering value; sorting is left to whoever reads the trends.
     */
    private int rank;
    @Ignore
    private List<TrendsSubCollection> trendsSubCollectionList;

    public String getTrendCollectionId() {
        return trendCollectionId;
    }

    public void setTrendCollectionId(String trendCollectionId) {
        this.trendCollectionId = trendCollectionId;
    }

    public String getColorCollectionId() {
        return colorCollectionId;
    }

    public void setColorCollectionId(String colorCollectionId) {
        this.colorCollectionId = colorCollectionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public String getImageDetailFilepath() {
        return imageDetailFilepath;
    }

    public void setImageDetailFilepath(String imageDetailFilepath) {
        this.imageDetailFilepath = imageDetailFilepath;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<TrendsSubCollection> getTrendsSubCollectionList() {
        return trendsSubCollectionList;
    }

    public void setTrendsSubCollectionList(List<TrendsSubCollection> trendsSubCollectionList) {
        this.trendsSubCollectionList = trendsSubCollectionList;
    }
}
