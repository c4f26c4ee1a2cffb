/*
 * Stores one named group of colours of a trend in trends_sub_collection_table. The group is tied
 * to its trend only by the trendCollectionId string, with no foreign key, so deleting a trend
 * leaves these rows in place.
 */
package com.norsazo.entity.colors;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * A named group of colours within a trend.
 */
@Entity(tableName = "trends_sub_collection_table")
public class TrendsSubCollection {

    /**
     * Room generates the id when it is 0 on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String trendCollectionId;
    private String name;
    private List<String> colours;
    /**
     * Orders the groups within one trend.
     */
    private int rank;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrendCollectionId() {
        return trendCollectionId;
    }

    public void setTrendCollectionId(String trendCollectionId) {
        this.trendCollectionId = trendCollectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getColours() {
        return colours;
    }

    public void setColours(List<String> colours) {
        this.colours = colours;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
