/*
 * Stores an idea's name, description and time stamp as a row of my_idea_name_table. The item
 * tables reference its generated id through my_idea_name_id with cascading deletes. It is also
 * Parcelable, so an idea can be passed between Android components; the Parcel constructor reads
 * the four fields in the order writeToParcel writes them.
 */
package com.norsazo.entity.myidea;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * An idea: a named project that holds colours, products, notes, photos, wall types and
 * visualizations.
 */
@Entity(tableName = "my_idea_name_table")
public class MyIdeaName implements Parcelable {

    /**
     * The column is named id because the child tables' foreign keys name that column as
     * parentColumns; renaming it breaks them.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int ideaId;

    @ColumnInfo(name = "idea_name")
    private String ideaName;

    @ColumnInfo(name = "idea_desc")
    private String ideaDesc;

    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public MyIdeaName() {
    }

    @Ignore
    protected MyIdeaName(Parcel in) {
        // Must match writeToParcel's order: int, string, string, long.
        ideaId = in.readInt();
        ideaName = in.readString();
        ideaDesc = in.readString();
        timeStamp = in.readLong();
    }

    public static final Creator<MyIdeaName> CREATOR = new Creator<MyIdeaName>() {
        @Override
        public MyIdeaName createFromParcel(Parcel in) {
            return new MyIdeaName(in);
        }

        @Override
        public MyIdeaName[] newArray(int size) {
            return new MyIdeaName[size];
        }
    };

    public int getIdeaId() {
        return ideaId;
    }

    public void setIdeaId(int ideaId) {
        this.ideaId = ideaId;
    }

    public String getIdeaName() {
        return ideaName;
    }

    public void setIdeaName(String ideaName) {
        this.ideaName = ideaName;
    }

    public String getIdeaDesc() {
        return ideaDesc;
    }

    public void setIdeaDesc(String ideaDesc) {
        this.ideaDesc = ideaDesc;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the generated id too, so an unparcelled idea still names its row.
        dest.writeInt(ideaId);
        dest.writeString(ideaName);
        dest.writeString(ideaDesc);
        dest.writeLong(timeStamp);
    }
}
