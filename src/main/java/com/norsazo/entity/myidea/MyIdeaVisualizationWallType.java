/*
 * Room maps each instance to one row that links a wall type string to a visualization row, and the
 * same object can travel between Android components as a Parcelable. Room builds rows through the
 * public no-argument constructor and the setters. The Parcel constructor is kept out of Room by
 * @Ignore and rebuilds an object from the bytes writeToParcel wrote, so both must handle the
 * fields in the same order.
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
 * The wall type selected for a visualization. The table and its index name are the ones
 * SqlUtils.createMyIdeaVizWallTypeTable and createMyIdeaVizWallTypeIndexTable create.
 */
@Entity(tableName = "my_idea_visualization_wall_type_table",
        foreignKeys = @ForeignKey(entity = MyIdeaVisualization.class, parentColumns = "id",
                childColumns = "my_idea_visualization_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_visualization_id",
                name = "index_my_my_idea_visualization_wall_type_table_my_idea_visualization_id"))
public class MyIdeaVisualizationWallType implements Parcelable {

    /**
     * With autoGenerate, an id of 0 is treated as unset on insert, and SQLite assigns a new id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Deleting the parent visualization deletes this row through the cascade. A null value leaves
     * the row with no parent and is not checked against the parent table.
     */
    @ColumnInfo(name = "my_idea_visualization_id")
    private Long myIdeaVisualizationId;

    @ColumnInfo(name = "wall_type")
    private String wallTypeSel;

    public MyIdeaVisualizationWallType() {
    }

    @Ignore
    protected MyIdeaVisualizationWallType(Parcel in) {
        id = in.readInt();
        // readValue pairs with writeValue so that a null Long survives the round trip, which
        // readLong could not carry.
        myIdeaVisualizationId = (Long) in.readValue(Long.class.getClassLoader());
        wallTypeSel = in.readString();
    }

    public static final Creator<MyIdeaVisualizationWallType> CREATOR = new Creator<MyIdeaVisualizationWallType>() {
        @Override
        public MyIdeaVisualizationWallType createFromParcel(Parcel in) {
            return new MyIdeaVisualizationWallType(in);
        }

        @Override
        public MyIdeaVisualizationWallType[] newArray(int size) {
            return new MyIdeaVisualizationWallType[size];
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

    public String getWallTypeSel() {
        return wallTypeSel;
    }

    public void setWallTypeSel(String wallTypeSel) {
        this.wallTypeSel = wallTypeSel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(myIdeaVisualizationId);
        dest.writeString(wallTypeSel);
    }
}
