/*
 * Room entity holding one wall type string attached to an idea name row, with a time stamp, as
 * plain fields with getters and setters and no Parcel support.
 */
package com.norsazo.entity.myidea;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A wall type chosen for an idea. The table is the one SqlUtils.createIdeaWallType creates.
 */
@Entity(tableName = "my_idea_wall_type_table",
        foreignKeys = @ForeignKey(entity = MyIdeaName.class, parentColumns = "id",
                childColumns = "my_idea_name_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_name_id", name = "index_my_idea_wall_type_table_my_idea_name_id"))
public class MyIdeaWallType {

    /**
     * If this is left at 0, SQLite fills the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Boxed so the column can be null, and a null is not checked against the idea name table.
     * Deleting the referenced idea name row removes this row through the cascade.
     */
    @ColumnInfo(name = "my_idea_name_id")
    private Integer myIdeaNameId;

    @ColumnInfo(name = "wall_type")
    private String wall_type;

    /**
     * Nothing here fills this value, so it is 0 unless a caller sets it before insert.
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

    public String getWall_type() {
        return wall_type;
    }

    public void setWall_type(String wall_type) {
        this.wall_type = wall_type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
