/*
 * Records one colour saved to an idea as a row of my_idea_colors_table. The foreign key to
 * my_idea_name_table's id cascades, so deleting an idea deletes its saved colours. The index on
 * my_idea_name_id keeps that link and the cascade from scanning the whole table. The colour is
 * named by uid and collection id, the pair Color keeps unique.
 */
package com.norsazo.entity.myidea;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A colour saved to an idea, named by its uid and colour collection.
 */
@Entity(tableName = "my_idea_colors_table",
        foreignKeys = @ForeignKey(entity = MyIdeaName.class, parentColumns = "id",
                childColumns = "my_idea_name_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_name_id"))
public class MyIdeaColors {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * A boxed Integer, so the column can hold null; a non-null value must match an existing idea
     * id, or the insert fails the foreign key check.
     */
    @ColumnInfo(name = "my_idea_name_id")
    private Integer myIdeaNameId;

    /**
     * The column is named colour_uid while the field is uid; queries must use the column name.
     */
    @ColumnInfo(name = "colour_uid")
    private String uid;

    @ColumnInfo(name = "collection_id")
    private String collectionId;

    /**
     * The time the colour was saved to the idea.
     */
    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getMyIdeaNameId() {
        return myIdeaNameId;
    }

    public void setMyIdeaNameId(Integer myIdeaNameId) {
        this.myIdeaNameId = myIdeaNameId;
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

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
