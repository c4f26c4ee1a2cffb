/*
 * Holds the id and saved time stamp of a visualization from a query over the visualization table,
 * and is written into a Parcel as part of MyIdeaVisualizationDetails. Its time stamp is the value
 * MyIdeaVisualizationDetails.getIdeaDate returns.
 */
package com.norsazo.entity.myidea;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * A visualization of an idea, read from my_idea_visualization_table.
 */
public class MyIdeaVisualizationData implements Parcelable {

    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "time_stamp")
    private long timeStamp;

    public MyIdeaVisualizationData() {
    }

    /**
     * The read order, an int then a long, must mirror writeToParcel. Room ignores this constructor
     * and uses the empty one.
     */
    @Ignore
    protected MyIdeaVisualizationData(Parcel in) {
        id = in.readInt();
        timeStamp = in.readLong();
    }

    public static final Creator<MyIdeaVisualizationData> CREATOR = new Creator<MyIdeaVisualizationData>() {
        @Override
        public MyIdeaVisualizationData createFromParcel(Parcel in) {
            return new MyIdeaVisualizationData(in);
        }

        @Override
        public MyIdeaVisualizationData[] newArray(int size) {
            return new MyIdeaVisualizationData[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Returns 0 because neither field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(timeStamp);
    }
}
