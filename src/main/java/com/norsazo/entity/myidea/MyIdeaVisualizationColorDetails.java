/*
 * Carries one colour of a visualization, joining the stored uid and collection with the colour's
 * rgb text and labels, and travels inside MyIdeaVisualizationDetails as a Parcelable. Room builds
 * it through the empty constructor and setters, while the Parcel constructor and writeToParcel
 * must read and write the six fields in the same order. The red, green and blue getters derive
 * channel values from the rgb text on each call rather than storing them.
 */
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

    /** The colour's own values, from color_table, that the visualizer's swatch shelf shows. */
    @ColumnInfo(name = "rgb")
    private String colourRgb;

    @ColumnInfo(name = "primaryLabel")
    private String colourPrimaryLabel;

    @ColumnInfo(name = "secondaryLabel")
    private String secondaryLabel;

    public MyIdeaVisualizationColorDetails() {
    }

    /**
     * Room ignores this constructor and picks the empty one. It reads fields in the exact order
     * writeToParcel writes them, id first and secondaryLabel last.
     */
    @Ignore
    protected MyIdeaVisualizationColorDetails(Parcel in) {
        id = in.readInt();
        colorUid = in.readString();
        collectionId = in.readString();
        colourRgb = in.readString();
        colourPrimaryLabel = in.readString();
        secondaryLabel = in.readString();
    }

    public String getColourRgb() {
        return colourRgb;
    }

    public void setColourRgb(String colourRgb) {
        this.colourRgb = colourRgb;
    }

    public String getColourPrimaryLabel() {
        return colourPrimaryLabel;
    }

    public void setColourPrimaryLabel(String colourPrimaryLabel) {
        this.colourPrimaryLabel = colourPrimaryLabel;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public void setSecondaryLabel(String secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    /**
     * Takes bits 16 to 23 of the parsed colour: if parseHexColor gave 0x336699, this returns 0x33,
     * that is 51, and the 0xFF mask drops any higher bits.
     */
    public int getColourR() {
        return (com.norsazo.utils.ColorUtils.parseHexColor(colourRgb) >> 16) & 0xFF;
    }

    /**
     * Bits 8 to 15: for 0x336699 this gives 0x66, that is 102.
     */
    public int getColourG() {
        return (com.norsazo.utils.ColorUtils.parseHexColor(colourRgb) >> 8) & 0xFF;
    }

    /**
     * Low 8 bits only: for 0x336699 this gives 0x99, that is 153.
     */
    public int getColourB() {
        return com.norsazo.utils.ColorUtils.parseHexColor(colourRgb) & 0xFF;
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

    /**
     * Writes id as a plain int, then the five strings in order. A change here needs the same
     * change in the Parcel constructor, or every later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(colorUid);
        dest.writeString(collectionId);
        dest.writeString(colourRgb);
        dest.writeString(colourPrimaryLabel);
        dest.writeString(secondaryLabel);
    }
}
