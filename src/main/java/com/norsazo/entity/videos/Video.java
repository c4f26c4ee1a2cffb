/*
 * Room entity for one video row with a title, two thumbnails, a URL and a type string.
 */
package com.norsazo.entity.videos;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video of the inspiration and how-to lists; type tells the screen it belongs to.
 */
@Entity(tableName = "video_table")
public class Video {

    /**
     * If this is left at 0 before insert, SQLite assigns it. Rows have no natural key, so
     * inserting the same video twice stores two rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String thumbnail;
    private String thumbnailIpadTablet;
    private String videoURL;
    /**
     * Any string is accepted and stored as given, including null.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailIpadTablet() {
        return thumbnailIpadTablet;
    }

    public void setThumbnailIpadTablet(String thumbnailIpadTablet) {
        this.thumbnailIpadTablet = thumbnailIpadTablet;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
