/*
 * Room entity and Parcelable for one seed point of a visualization: a double x, y position, an r,
 * g, b colour triple and a colour uid. The visualization details object carries these as a list
 * through a Parcel, so each point writes and reads its eight fields in one fixed order. Rows are
 * deleted with their parent visualization through the cascading foreign key.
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
 * A seed point of a visualization: where the recolouring started, the r, g, b of the colour there
 * and the uid of the colour applied. The table is the one SqlUtils.createMyIdeaVizSeedPointTable
 * creates.
 */
@Entity(tableName = "my_idea_visualization_seed_point_table",
        foreignKeys = @ForeignKey(entity = MyIdeaVisualization.class, parentColumns = "id",
                childColumns = "my_idea_visualization_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "my_idea_visualization_id",
                name = "index_my_idea_visualization_seed_point_table_my_idea_visualization_id"))
public class MyIdeaVisualizationSeedPoint implements Parcelable {

    /**
     * 0 until Room assigns an id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    /**
     * Nullable and parcelled with writeValue, so a null is kept. The int and double fields, by
     * contrast, always write a value.
     */
    @ColumnInfo(name = "my_idea_visualization_id")
    private Long myIdeaVisualizationId;

    @ColumnInfo(name = "x")
    private double x;

    @ColumnInfo(name = "y")
    private double y;

    /**
     * Stored as three separate int columns. No range check is made here, so values outside 0 to
     * 255 are stored as given.
     */
    @ColumnInfo(name = "r")
    private int r;

    @ColumnInfo(name = "g")
    private int g;

    @ColumnInfo(name = "b")
    private int b;

    @ColumnInfo(name = "colour_uid")
    private String colourUid;

    public MyIdeaVisualizationSeedPoint() {
    }

    /**
     * The field order is id, parent id, x, y, r, g, b, uid, the same as writeToParcel. Room
     * ignores this constructor.
     */
    @Ignore
    protected MyIdeaVisualizationSeedPoint(Parcel in) {
        id = in.readInt();
        myIdeaVisualizationId = (Long) in.readValue(Long.class.getClassLoader());
        x = in.readDouble();
        y = in.readDouble();
        r = in.readInt();
        g = in.readInt();
        b = in.readInt();
        colourUid = in.readString();
    }

    public static final Creator<MyIdeaVisualizationSeedPoint> CREATOR = new Creator<MyIdeaVisualizationSeedPoint>() {
        @Override
        public MyIdeaVisualizationSeedPoint createFromParcel(Parcel in) {
            return new MyIdeaVisualizationSeedPoint(in);
        }

        @Override
        public MyIdeaVisualizationSeedPoint[] newArray(int size) {
            return new MyIdeaVisualizationSeedPoint[size];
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

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public String getColourUid() {
        return colourUid;
    }

    public void setColourUid(String colourUid) {
        this.colourUid = colourUid;
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any added column must be written and read at the same position in both methods, or every
     * later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(myIdeaVisualizationId);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeInt(r);
        dest.writeInt(g);
        dest.writeInt(b);
        dest.writeString(colourUid);
    }
}
