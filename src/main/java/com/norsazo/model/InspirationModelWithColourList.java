/*
 * Parcelable holder pairing a trend collection with a sub-collection and a list of colour strings.
 * writeToParcel and the Parcel constructor must keep the same order: a presence byte, then six
 * trend fields, then the string list. A copy read back from a parcel has a null
 * trendsSubCollection, and its TrendsCollection is rebuilt with only those six fields set.
 */
package com.norsazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;

import java.util.List;

/**
 * A trend with the colours of its first sub-collection, as the inspiration lists show it.
 */
public class InspirationModelWithColourList implements Parcelable {

    public TrendsCollection trendsCollection;
    public TrendsSubCollection trendsSubCollection;
    public List<String> listOfColours;

    /**
     * Leaves every field null.
     */
    public InspirationModelWithColourList() {
    }

    public InspirationModelWithColourList(TrendsCollection trendsCollection) {
        this.trendsCollection = trendsCollection;
    }

    public TrendsCollection getTrendsCollection() {
        return trendsCollection;
    }

    public void setTrendsCollection(TrendsCollection trendsCollection) {
        this.trendsCollection = trendsCollection;
    }

    public void setTrendsSubCollection(TrendsSubCollection trendsSubCollection) {
        this.trendsSubCollection = trendsSubCollection;
    }

    public void setListOfColours(List<String> listOfColours) {
        this.listOfColours = listOfColours;
    }

    /** The trend's own fields and the colour list travel; the sub-collection is not parcelled. */
    protected InspirationModelWithColourList(Parcel in) {
        // A nonzero presence byte means the six trend fields follow; when it is 0 nothing follows
        // and trendsCollection stays null.
        if (in.readByte() != 0) {
            trendsCollection = new TrendsCollection();
            trendsCollection.setTrendCollectionId(in.readString());
            trendsCollection.setColorCollectionId(in.readString());
            trendsCollection.setDisplayName(in.readString());
            trendsCollection.setDisplayDescription(in.readString());
            trendsCollection.setImageDetailFilepath(in.readString());
            // Reads must match the write order below; swapping two readString calls would silently
            // swap the values.
            trendsCollection.setRank(in.readInt());
        }
        listOfColours = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (trendsCollection != null ? 1 : 0));
        if (trendsCollection != null) {
            dest.writeString(trendsCollection.getTrendCollectionId());
            dest.writeString(trendsCollection.getColorCollectionId());
            dest.writeString(trendsCollection.getDisplayName());
            dest.writeString(trendsCollection.getDisplayDescription());
            dest.writeString(trendsCollection.getImageDetailFilepath());
            dest.writeInt(trendsCollection.getRank());
        }
        // writeStringList accepts null, and createStringArrayList then gives back null, so a
        // missing colour list comes back as null.
        dest.writeStringList(listOfColours);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<InspirationModelWithColourList> CREATOR = new Creator<InspirationModelWithColourList>() {
        @Override
        public InspirationModelWithColourList createFromParcel(Parcel in) {
            return new InspirationModelWithColourList(in);
        }

        @Override
        public InspirationModelWithColourList[] newArray(int size) {
            return new InspirationModelWithColourList[size];
        }
    };
}
