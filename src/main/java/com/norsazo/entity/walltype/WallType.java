/*
 * Room row of wall_type_table, a plain bean whose getters and setters Room uses to read and write
 * each column, one column per field.
 */
package com.norsazo.entity.walltype;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A wall surface the visualizer offers.
 */
@Entity(tableName = "wall_type_table")
public class WallType {

    /**
     * No autoGenerate, so the caller must set id before an insert, and two rows with the same id
     * clash on this key.
     */
    @PrimaryKey
    private int id;
    private String wallType;
    private String title;
    private String descriptionText;
    private String wallThumbnail;
    private String wallThumbnail_ipad_tablet;
    /**
     * Boxed Integer so the column can hold null; code that sorts or compares by rank must allow
     * for a missing value.
     */
    private Integer rank;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWallType() {
        return wallType;
    }

    public void setWallType(String wallType) {
        this.wallType = wallType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getWallThumbnail() {
        return wallThumbnail;
    }

    public void setWallThumbnail(String wallThumbnail) {
        this.wallThumbnail = wallThumbnail;
    }

    public String getWallThumbnail_ipad_tablet() {
        return wallThumbnail_ipad_tablet;
    }

    public void setWallThumbnail_ipad_tablet(String wallThumbnail_ipad_tablet) {
        this.wallThumbnail_ipad_tablet = wallThumbnail_ipad_tablet;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
