/*
 * Stores one titled note of an idea as a row of my_idea_note_table. Rows belong to an idea through
 * my_idea_name_id, whose foreign key cascades, so deleting the idea deletes its notes. The index
 * serves that link. As an IdeaItem, the note reports its own time stamp and NOTE_TYPE.
 */
package com.norsazo.entity.myidea;

import com.norsazo.IdeaTypes;
import com.norsazo.model.IdeaItem;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A note of an idea: a title and a description.
 */
@Entity(tableName = "my_idea_note_table",
        foreignKeys = @ForeignKey(entity = MyIdeaName.class, parentColumns = "id",
                childColumns = "my_idea_name_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_name_id"))
public class MyIdeaNote implements IdeaItem {

    /**
     * Room generates the id when it is 0 on insert; the column is named id although the field is
     * myNoteId.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int myNoteId;

    /**
     * A nullable Integer: a row with null passes the foreign key check but belongs to no idea, and
     * any other value must be an existing idea id.
     */
    @ColumnInfo(name = "my_idea_name_id")
    private Integer myIdeaNameId;

    @ColumnInfo(name = "note_name")
    private String noteName;

    @ColumnInfo(name = "note_desc")
    private String noteDesc;

    /**
     * The note's own save time, which getIdeaDate reports.
     */
    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public int getMyNoteId() {
        return myNoteId;
    }

    public void setMyNoteId(int myNoteId) {
        this.myNoteId = myNoteId;
    }

    public Integer getMyIdeaNameId() {
        return myIdeaNameId;
    }

    public void setMyIdeaNameId(Integer myIdeaNameId) {
        this.myIdeaNameId = myIdeaNameId;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public String getNoteDesc() {
        return noteDesc;
    }

    public void setNoteDesc(String noteDesc) {
        this.noteDesc = noteDesc;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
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
        // NOTE_TYPE tells a note apart from the other IdeaItem kinds, such as PHOTO_TYPE and
        // COLOR_TYPE.
        return IdeaTypes.NOTE_TYPE;
    }
}
