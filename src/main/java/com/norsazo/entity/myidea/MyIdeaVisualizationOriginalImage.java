/*
 * Room entity and Parcelable holding the path of the image a visualization started from, before
 * recolouring. Besides the parent id, the path is also indexed, so rows can be found by path. It
 * travels inside MyIdeaVisualizationDetails as a Parcelable carrying its row id, parent id and
 * path. The cascading foreign key removes the row when the parent visualization is deleted.
 */
package com.norsazo.entity.myidea;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The path of the image a visualization was made from, before recolouring. The table is the one
 * SqlUtils.createMyIdeaVizOriginalImageTable creates.
 */
@Entity(tableName = "my_idea_visualization_original_image_table",
        foreignKeys = @ForeignKey(entity = MyIdeaVisualization.class, parentColumns = "id",
                childColumns = "my_idea_visualization_id", onDelete = ForeignKey.CASCADE),
        indices = {@Index(value = "my_idea_visualization_id",
                name = "index_my_idea_visualization_original_image_table_my_idea_visualization_id"),
                @Index(value = "original_image_path",
                        name = "index_my_idea_visualization_original_image_table_original_image_path")})
public class MyIdeaVisualizationOriginalImage implements Parcelable {

    // Left at 0 before insert so that Room generates it.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    // Nullable Long, parcelled with writeValue so that a null parent id survives the round trip.
    @ColumnInfo(name = "my_idea_visualization_id")
    private Long myIdeaVisualizationId;

    // Indexed on its own, so queries that filter by path need not scan the table. The index is not
    // unique, so the same path may appear on several rows.
    @ColumnInfo(name = "original_image_path")
    private String originalImagePath;

    public MyIdeaVisualizationOriginalImage() {
    }

    // Reads id, parent id, then path, in writeToParcel's order. readValue returns Object, hence
    // the cast to Long.
    @Ignore
    protected MyIdeaVisualizationOriginalImage(Parcel in) {
        id = in.readInt();
        myIdeaVisualizationId = (Long) in.readValue(Long.class.getClassLoader());
        originalImagePath = in.readString();
    }

    public static final Creator<MyIdeaVisualizationOriginalImage> CREATOR = new Creator<MyIdeaVisualizationOriginalImage>() {
        @Override
        public MyIdeaVisualizationOriginalImage createFromParcel(Parcel in) {
            return new MyIdeaVisualizationOriginalImage(in);
        }

        @Override
        public MyIdeaVisualizationOriginalImage[] newArray(int size) {
            return new MyIdeaVisualizationOriginalImage[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getMyIdeaVisualizationId() {
        return myIdeaVisualizationId;
    }

    public void setMyIdeaVisualizationId(Long myIdeaVisualizationId) {
        this.myIdeaVisualizationId = myIdeaVisualizationId;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The order must stay id, parent id, path to match the Parcel constructor.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(myIdeaVisualizationId);
        dest.writeString(originalImagePath);
    }
}
