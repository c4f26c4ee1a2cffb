package com.norsazo.entity.myidea;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * A colour of a visualization, read from my_idea_visualization_colour_table.
 */
public class MyIdeaVisualizationColorDetails implements Parcelable {

    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "colour_uid")
    private String colorUid;

    @ColumnInfo(name = "collection_id")
    private String collectionId;

    public MyIdeaVisualizationColorDetails() {
    }

    @Ignore
    protected MyIdeaVisualizationColorDetails(Parcel in) {
        id = in.readInt();
        colorUid = in.readString();
        collectionId = in.readString();
    }

    public static final Creator<MyIdeaVisualizationColorDetails> CREATOR = new Creator<MyIdeaVisualizationColorDetails>() {
        @Override
        public MyIdeaVisualizationColorDetails createFromParcel(Parcel in) {
            return new MyIdeaVisualizationColorDetails(in);
        }

        @Override
        public MyIdeaVisualizationColorDetails[] newArray(int size) {
            return new MyIdeaVisualizationColorDetails[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(colorUid);
        dest.writeString(collectionId);
    }
}
