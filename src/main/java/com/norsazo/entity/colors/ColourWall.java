/*
 * Places one colour at a column and row of the colour wall as a row of colour_wall_table. The
 * colour is named by its uid and collection id rather than by Color's generated id, the same pair
 * Color keeps unique.
 */
package com.norsazo.entity.colors;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One place of the colour wall: a colour in a column and row (both from 1).
 */
@Entity(tableName = "colour_wall_table")
public class ColourWall {

    /**
     * Room generates it when it is 0 on insert; the grid position itself lives in the two number
     * fields.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int columnNumber;
    private int rowNumber;
    /**
     * Together with collectionId this picks out one Color row, since a uid alone can repeat across
     * collections.
     */
    private String colorUid;
    private String collectionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColumnNumber() {
        return columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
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
}
