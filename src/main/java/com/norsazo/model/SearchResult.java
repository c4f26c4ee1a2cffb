/*
 * Parcelable search hit holding two display titles, an integer type and an untyped tag, all
 * mutable through setters. The Parcel constructor restores the fields in the same order
 * writeToParcel writes them.
 */
package com.norsazo.model;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * One search hit: a colour (type 0) or a product (type 1), kept in the tag.
 */
public class SearchResult implements Parcelable {

    private String primaryTitle;
    private String secondaryTitle;
    /**
     * Typed as Object, so readers must cast it and choose the class by looking at type.
     */
    private Object tag;
    private int type;

    public String getPrimaryTitle() {
        return primaryTitle;
    }

    public void setPrimaryTitle(String primaryTitle) {
        this.primaryTitle = primaryTitle;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public void setSecondaryTitle(String secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SearchResult() {
    }

    protected SearchResult(Parcel in) {
        primaryTitle = in.readString();
        secondaryTitle = in.readString();
        // The class loader of SearchResult is used to find the tag's class; this works only if
        // that class is visible to the same loader.
        tag = in.readValue(SearchResult.class.getClassLoader());
        type = in.readInt();
    }

    /** The tag (a Color or Products) is written as a value, so it must be Parcelable. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(primaryTitle);
        dest.writeString(secondaryTitle);
        dest.writeValue(tag);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
