/*
 * Query result holding a recoloured image's id and path, carried inside MyIdeaVisualizationDetails
 * through a Parcel. Room fills it through the empty constructor and setters by the column names id
 * and image_path.
 */
package com.norsazo.entity.myidea;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * The recoloured image of a visualization, read from my_idea_visualization_image_table.
 */
public class MyIdeaVisualizationImageDetails implements Parcelable {

    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "image_path")
    private String imagePath;

    public MyIdeaVisualizationImageDetails() {
    }

    /**
     * Reads id, then path, the same order writeToParcel uses. Room ignores this constructor.
     */
    @Ignore
    protected MyIdeaVisualizationImageDetails(Parcel in) {
        id = in.readInt();
        imagePath = in.readString();
    }

    public static final Creator<MyIdeaVisualizationImageDetails> CREATOR = new Creator<MyIdeaVisualizationImageDetails>() {
        @Override
        public MyIdeaVisualizationImageDetails createFromParcel(Parcel in) {
            return new MyIdeaVisualizationImageDetails(in);
        }

        @Override
        public MyIdeaVisualizationImageDetails[] newArray(int size) {
            return new MyIdeaVisualizationImageDetails[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to field order here must be copied into the Parcel constructor, or the reads come
     * out shifted and the path lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imagePath);
    }
}
