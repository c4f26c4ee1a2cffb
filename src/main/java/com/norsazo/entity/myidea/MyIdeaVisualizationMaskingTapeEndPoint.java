/*
 * Room entity and Parcelable for one masking tape line of a visualization, kept as a start point
 * and an end point with double coordinates. One object serves both as a table row and as an
 * element of the masking tape list in MyIdeaVisualizationDetails. Its Parcel form therefore
 * carries the row id and the parent id along with the four coordinates. Rows are deleted with
 * their parent visualization through the cascading foreign key.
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
 * The start and end point of one masking tape line of a visualization. The table is the one
 * SqlUtils.createMyIdeaVizMaskingTapePointsTable creates.
 */
@Entity(tableName = "my_idea_visualization_masking_tape_points_table",
        foreignKeys = @ForeignKey(entity = MyIdeaVisualization.class, parentColumns = "id",
                childColumns = "my_idea_visualization_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_visualization_id",
                name = "index_my_idea_visualization_masking_tape_points_table_my_idea_visualization_id"))
public class MyIdeaVisualizationMaskingTapeEndPoint implements Parcelable {

    /**
     * 0 means the row is not yet saved, and Room assigns the id on insert. The Parcel carries
     * whatever value is present.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Boxed so it can be null. The Parcel uses writeValue and readValue for it, which keep a null
     * as null where writeLong could not.
     */
    @ColumnInfo(name = "my_idea_visualization_id")
    private Long myIdeaVisualizationId;

    /**
     * Plain doubles; the class makes no range check on any of the four coordinates.
     */
    @ColumnInfo(name = "startX")
    private double startX;

    @ColumnInfo(name = "startY")
    private double startY;

    @ColumnInfo(name = "endX")
    private double endX;

    @ColumnInfo(name = "endY")
    private double endY;

    public MyIdeaVisualizationMaskingTapeEndPoint() {
    }

    /**
     * The order is id, parent id, startX, startY, endX, endY, matching writeToParcel. The cast is
     * needed because readValue returns Object.
     */
    @Ignore
    protected MyIdeaVisualizationMaskingTapeEndPoint(Parcel in) {
        id = in.readInt();
        myIdeaVisualizationId = (Long) in.readValue(Long.class.getClassLoader());
        startX = in.readDouble();
        startY = in.readDouble();
        endX = in.readDouble();
        endY = in.readDouble();
    }

    public static final Creator<MyIdeaVisualizationMaskingTapeEndPoint> CREATOR = new Creator<MyIdeaVisualizationMaskingTapeEndPoint>() {
        @Override
        public MyIdeaVisualizationMaskingTapeEndPoint createFromParcel(Parcel in) {
            return new MyIdeaVisualizationMaskingTapeEndPoint(in);
        }

        @Override
        public MyIdeaVisualizationMaskingTapeEndPoint[] newArray(int size) {
            return new MyIdeaVisualizationMaskingTapeEndPoint[size];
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

    public double getStartX() {
        return startX;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public double getEndX() {
        return endX;
    }

    public void setEndX(double endX) {
        this.endX = endX;
    }

    public double getEndY() {
        return endY;
    }

    public void setEndY(double endY) {
        this.endY = endY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent id goes through writeValue, which writes a type tag before the value, so the
     * reading side must use readValue too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(myIdeaVisualizationId);
        dest.writeDouble(startX);
        dest.writeDouble(startY);
        dest.writeDouble(endX);
        dest.writeDouble(endY);
    }
}
