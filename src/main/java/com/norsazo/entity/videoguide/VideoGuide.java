/*
 * Room entity for one video guide row, holding a title, two thumbnails, the video URL, and rank
 * and source numbers.
 */
package com.norsazo.entity.videoguide;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A help-centre video guide; code is the video id.
 */
@Entity(tableName = "video_guide_table")
public class VideoGuide {

    /**
     * The int primary key is supplied by the caller and is separate from the string id below.
     */
    @PrimaryKey
    private int rowId;
    /**
     * A string field named id that is not the primary key. Room stores it in a column named id,
     * while the key column is rowId.
     */
    private String id;
    private String code;
    /**
     * Boxed Integers, so rank and source can be null when absent. No order is applied here, so any
     * sorting by rank is left to the query.
     */
    private Integer rank;
    private Integer source;
    private String thumbnail;
    private String thumbnailTablet;
    private String title;
    private String videoURL;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailTablet() {
        return thumbnailTablet;
    }

    public void setThumbnailTablet(String thumbnailTablet) {
        this.thumbnailTablet = thumbnailTablet;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }
}
