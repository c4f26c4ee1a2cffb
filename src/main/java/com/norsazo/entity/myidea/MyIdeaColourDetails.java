/*
 * Receives query columns by name: id, colour_uid, collection_id and time_stamp come from a
 * saved-colour row, while rgb and primaryLabel carry the colour's own values. It is not an
 * @Entity, so any column a query leaves out stays null or 0. As an IdeaItem it reports its save
 * time and the colour type.
 */
package com.norsazo.entity.myidea;

import com.norsazo.IdeaTypes;
import com.norsazo.model.IdeaItem;

import androidx.room.ColumnInfo;

/**
 * A colour of an idea as the idea details list shows it, read from my_idea_colors_table.
 */
public class MyIdeaColourDetails implements IdeaItem {

    /**
     * Typed String here, while MyIdeaColors holds the same column as an int.
     */
    @ColumnInfo(name = "id")
    private String id;

    @ColumnInfo(name = "colour_uid")
    private String colorUid;

    @ColumnInfo(name = "collection_id")
    private String collectionId;

    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    /** The colour's own values, from color_table, that the idea lists show. */
    @ColumnInfo(name = "rgb")
    private String colourRgb;

    /**
     * Named primaryLabel to match Color's column rather than a colour_ prefix.
     */
    @ColumnInfo(name = "primaryLabel")
    private String colourPrimaryLabel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColorUid() {
        return colorUid;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getColourRgb() {
        return colourRgb;
    }

    public void setColourRgb(String colourRgb) {
        this.colourRgb = colourRgb;
    }

    public String getColourPrimaryLabel() {
        return colourPrimaryLabel;
    }

    public void setColourPrimaryLabel(String colourPrimaryLabel) {
        this.colourPrimaryLabel = colourPrimaryLabel;
    }

    /**
     * The time stamp the item was saved with.
     */
    @Override
    public long getIdeaDate() {
        return getTimeStamp();
    }

    @Override
    public String getType() {
        return IdeaTypes.COLOR_TYPE;
    }
}
