/*
 * Holds one paint colour as a row of color_table and can also be passed between Android components
 * as a Parcelable. Room generates the integer id, while the unique index on uid and collectionId
 * allows one row per colour per collection. The Parcel constructor reads fields in the order
 * writeToParcel writes them, and CREATOR ties the two together. The R, G and B accessors parse and
 * rewrite the rgb string on each call, so rgb is the only place the channel values are kept.
 */
package com.norsazo.entity.colors;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * A paint colour of one collection; the same uid may stand in several collections.
 */
@Entity(tableName = "color_table", indices = {@Index(value = {"uid", "collectionId"}, unique = true)})
public class Color implements Parcelable {

    // Room generates it on insert when it is left at 0; unlike uid, it names this one row rather
    // than the colour across collections.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    private String collectionId;
    private String collectionName;
    private String colorId;
    private String rgb;
    private String primaryLabel;
    private String secondaryLabel;
    // CIE L*a*b* coordinates kept apart from rgb: setR, setG and setB leave them unchanged.
    private double cieL;
    private double cieA;
    private double cieB;
    private boolean productAvailable;
    private boolean favourite;
    // Written to the parcel as string lists; a list that was null comes back as null.
    private List<String> schemesTonalCombinations;
    private List<String> schemesNeutralCombinations;
    private List<String> schemesDesignerCombinations;
    /** Lab distance to a colour being matched; set by ColorMatcher, not stored. */
    @Ignore
    private double colorDistance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getPrimaryLabel() {
        return primaryLabel;
    }

    public void setPrimaryLabel(String primaryLabel) {
        this.primaryLabel = primaryLabel;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public void setSecondaryLabel(String secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    public double getCieL() {
        return cieL;
    }

    public void setCieL(double cieL) {
        this.cieL = cieL;
    }

    public double getCieA() {
        return cieA;
    }

    public void setCieA(double cieA) {
        this.cieA = cieA;
    }

    public double getCieB() {
        return cieB;
    }

    public void setCieB(double cieB) {
        this.cieB = cieB;
    }

    public boolean getProductAvailable() {
        return productAvailable;
    }

    public void setProductAvailable(boolean productAvailable) {
        this.productAvailable = productAvailable;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public List<String> getSchemesTonalCombinations() {
        return schemesTonalCombinations;
    }

    public void setSchemesTonalCombinations(List<String> schemesTonalCombinations) {
        this.schemesTonalCombinations = schemesTonalCombinations;
    }

    public List<String> getSchemesNeutralCombinations() {
        return schemesNeutralCombinations;
    }

    public void setSchemesNeutralCombinations(List<String> schemesNeutralCombinations) {
        this.schemesNeutralCombinations = schemesNeutralCombinations;
    }

    public List<String> getSchemesDesignerCombinations() {
        return schemesDesignerCombinations;
    }

    public void setSchemesDesignerCombinations(List<String> schemesDesignerCombinations) {
        this.schemesDesignerCombinations = schemesDesignerCombinations;
    }

    // The distance is neither stored nor parcelled, so it reads 0 on a colour loaded from the
    // table or a parcel until it is set again.
    public double getColorDistance() {
        return colorDistance;
    }

    public void setColorDistance(double colorDistance) {
        this.colorDistance = colorDistance;
    }

    // The no-argument constructor Room uses; the Parcel constructor is marked @Ignore so Room does
    // not try to pick it.
    public Color() {
    }

    @Ignore
    protected Color(Parcel in) {
        // Reads must follow writeToParcel field by field; a field added or moved on one side only
        // shifts every later value.
        id = in.readInt();
        uid = in.readString();
        collectionId = in.readString();
        collectionName = in.readString();
        colorId = in.readString();
        rgb = in.readString();
        primaryLabel = in.readString();
        secondaryLabel = in.readString();
        cieL = in.readDouble();
        cieA = in.readDouble();
        cieB = in.readDouble();
        // Each boolean travels as one byte: 1 for true, 0 for false.
        productAvailable = in.readByte() != 0;
        favourite = in.readByte() != 0;
        schemesTonalCombinations = in.createStringArrayList();
        schemesNeutralCombinations = in.createStringArrayList();
        schemesDesignerCombinations = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(id);
        dest.writeString(uid);
        dest.writeString(collectionId);
        dest.writeString(collectionName);
        dest.writeString(colorId);
        dest.writeString(rgb);
        dest.writeString(primaryLabel);
        dest.writeString(secondaryLabel);
        dest.writeDouble(cieL);
        dest.writeDouble(cieA);
        dest.writeDouble(cieB);
        dest.writeByte((byte) (productAvailable ? 1 : 0));
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeStringList(schemesTonalCombinations);
        dest.writeStringList(schemesNeutralCombinations);
        dest.writeStringList(schemesDesignerCombinations);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    // Lets Android rebuild single Color objects and arrays of them from a parcel.
    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel in) {
            return new Color(in);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };

    /** The red, green and blue of rgb, each 0-255. */
    public int getR() {
        // The getters take bits 16-23 of the parsed value as red, 8-15 as green and 0-7 as blue;
        // for a parsed 0x3366CC, shifting by 16 and masking gives 0x33, which is 51.
        return (com.norsazo.utils.ColorUtils.parseHexColor(rgb) >> 16) & 0xFF;
    }

    public int getG() {
        return (com.norsazo.utils.ColorUtils.parseHexColor(rgb) >> 8) & 0xFF;
    }

    public int getB() {
        return com.norsazo.utils.ColorUtils.parseHexColor(rgb) & 0xFF;
    }

    /** Sets one channel of rgb. */
    public void setR(int r) {
        setChannel(16, r);
    }

    public void setG(int g) {
        setChannel(8, g);
    }

    public void setB(int b) {
        setChannel(0, b);
    }

    // Clears the 8 bits at shift, ORs in the value masked to 0-255, and writes the result back to
    // rgb. Out-of-range values wrap rather than clamp. For example, rgb #3366CC with setG(0x1FF)
    // masks the value to 0xFF, clears to 0x3300CC, ORs to 0x33FFCC, and stores #33FFCC.
    private void setChannel(int shift, int value) {
        int colour = com.norsazo.utils.ColorUtils.parseHexColor(rgb) & ~(0xFF << shift) | ((value & 0xFF) << shift);
        // Masking to 24 bits drops anything above blue, green and red, so rgb ends up as '#' and
        // six upper-case hex digits.
        rgb = String.format("#%06X", colour & 0xFFFFFF);
    }
}
