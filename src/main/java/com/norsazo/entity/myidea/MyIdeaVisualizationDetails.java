/*
 * Bundles a visualization's name record, data row, recoloured image, colour list, original image,
 * version, seed points, masking tape lines and wall type into one object that can be written to a
 * Parcel whole. The same object also appears as an IdeaItem in the list alongside products. Its
 * fields are filled through setters, then writeToParcel and the Parcel constructor carry them
 * across in one fixed order. As an IdeaItem it reports the visualization type and the data row's
 * time stamp.
 */
package com.norsazo.entity.myidea;

import com.norsazo.IdeaTypes;
import com.norsazo.model.IdeaItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Everything stored for one visualization of an idea, gathered by MyIdeaNameRepository. It is
 * passed to the visualizer in a Bundle to reopen the visualization.
 */
public class MyIdeaVisualizationDetails implements Parcelable, IdeaItem {

    /**
     * Any of these may be left null. writeParcelable and writeTypedList record a null marker, and
     * the Parcel constructor reads it back as null, so a partly filled object survives the round
     * trip.
     */
    private MyIdeaName myIdeaName;
    private MyIdeaVisualizationData myIdeaVisualizationData;
    private MyIdeaVisualizationImageDetails myIdeaVisualizationImageDetails;
    private List<MyIdeaVisualizationColorDetails> myIdeaVisualizationColorDetailsList;
    private MyIdeaVisualizationOriginalImage myIdeaVisualizationOriginalImageDetails;
    private MyIdeaVisualizationVersion myIdeaVisualizationVersionDetails;
    private List<MyIdeaVisualizationSeedPoint> myIdeaVisualizationSeedPointsList;
    private List<MyIdeaVisualizationMaskingTapeEndPoint> myIdeaVisualizationMaskingTapePointsList;
    private MyIdeaVisualizationWallType myIdeaVisualizationWallType;

    /**
     * Used when the object is assembled by hand through the setters; all fields start null.
     */
    public MyIdeaVisualizationDetails() {
    }

    /**
     * Reads single objects with readParcelable, passing each class's loader so the right CREATOR
     * is found, and reads lists with createTypedArrayList and the element CREATOR. The nine reads
     * follow writeToParcel's order, with the lists at positions four, seven and eight.
     */
    protected MyIdeaVisualizationDetails(Parcel in) {
        myIdeaName = in.readParcelable(MyIdeaName.class.getClassLoader());
        myIdeaVisualizationData = in.readParcelable(MyIdeaVisualizationData.class.getClassLoader());
        myIdeaVisualizationImageDetails = in.readParcelable(MyIdeaVisualizationImageDetails.class.getClassLoader());
        // Builds a new ArrayList from the parcel, so the list seen after unparcelling is not the
        // one that was written.
        myIdeaVisualizationColorDetailsList = in.createTypedArrayList(MyIdeaVisualizationColorDetails.CREATOR);
        myIdeaVisualizationOriginalImageDetails = in.readParcelable(MyIdeaVisualizationOriginalImage.class.getClassLoader());
        myIdeaVisualizationVersionDetails = in.readParcelable(MyIdeaVisualizationVersion.class.getClassLoader());
        myIdeaVisualizationSeedPointsList = in.createTypedArrayList(MyIdeaVisualizationSeedPoint.CREATOR);
        myIdeaVisualizationMaskingTapePointsList = in.createTypedArrayList(MyIdeaVisualizationMaskingTapeEndPoint.CREATOR);
        myIdeaVisualizationWallType = in.readParcelable(MyIdeaVisualizationWallType.class.getClassLoader());
    }

    /**
     * Used by Bundle and Parcel readers to rebuild the object. newArray supplies typed arrays when
     * arrays of this class are parcelled.
     */
    public static final Creator<MyIdeaVisualizationDetails> CREATOR = new Creator<MyIdeaVisualizationDetails>() {
        @Override
        public MyIdeaVisualizationDetails createFromParcel(Parcel in) {
            return new MyIdeaVisualizationDetails(in);
        }

        @Override
        public MyIdeaVisualizationDetails[] newArray(int size) {
            return new MyIdeaVisualizationDetails[size];
        }
    };

    public MyIdeaName getMyIdeaName() {
        return myIdeaName;
    }

    public void setMyIdeaName(MyIdeaName myIdeaName) {
        this.myIdeaName = myIdeaName;
    }

    public MyIdeaVisualizationData getMyIdeaVisualizationData() {
        return myIdeaVisualizationData;
    }

    public void setMyIdeaVisualizationData(MyIdeaVisualizationData myIdeaVisualizationData) {
        this.myIdeaVisualizationData = myIdeaVisualizationData;
    }

    public MyIdeaVisualizationImageDetails getMyIdeaVisualizationImageDetails() {
        return myIdeaVisualizationImageDetails;
    }

    public void setMyIdeaVisualizationImageDetails(MyIdeaVisualizationImageDetails myIdeaVisualizationImageDetails) {
        this.myIdeaVisualizationImageDetails = myIdeaVisualizationImageDetails;
    }

    public List<MyIdeaVisualizationColorDetails> getMyIdeaVisualizationColorDetailsList() {
        return myIdeaVisualizationColorDetailsList;
    }

    public void setMyIdeaVisualizationColorDetailsList(List<MyIdeaVisualizationColorDetails> myIdeaVisualizationColorDetailsList) {
        this.myIdeaVisualizationColorDetailsList = myIdeaVisualizationColorDetailsList;
    }

    public MyIdeaVisualizationOriginalImage getMyIdeaVisualizationOriginalImageDetails() {
        return myIdeaVisualizationOriginalImageDetails;
    }

    public void setMyIdeaVisualizationOriginalImageDetails(MyIdeaVisualizationOriginalImage myIdeaVisualizationOriginalImageDetails) {
        this.myIdeaVisualizationOriginalImageDetails = myIdeaVisualizationOriginalImageDetails;
    }

    public MyIdeaVisualizationVersion getMyIdeaVisualizationVersionDetails() {
        return myIdeaVisualizationVersionDetails;
    }

    public void setMyIdeaVisualizationVersionDetails(MyIdeaVisualizationVersion myIdeaVisualizationVersionDetails) {
        this.myIdeaVisualizationVersionDetails = myIdeaVisualizationVersionDetails;
    }

    public List<MyIdeaVisualizationSeedPoint> getMyIdeaVisualizationSeedPointsList() {
        return myIdeaVisualizationSeedPointsList;
    }

    public void setMyIdeaVisualizationSeedPointsList(List<MyIdeaVisualizationSeedPoint> myIdeaVisualizationSeedPointsList) {
        this.myIdeaVisualizationSeedPointsList = myIdeaVisualizationSeedPointsList;
    }

    public List<MyIdeaVisualizationMaskingTapeEndPoint> getMyIdeaVisualizationMaskingTapePointsList() {
        return myIdeaVisualizationMaskingTapePointsList;
    }

    public void setMyIdeaVisualizationMaskingTapePointsList(List<MyIdeaVisualizationMaskingTapeEndPoint> myIdeaVisualizationMaskingTapePointsList) {
        this.myIdeaVisualizationMaskingTapePointsList = myIdeaVisualizationMaskingTapePointsList;
    }

    public MyIdeaVisualizationWallType getMyIdeaVisualizationWallType() {
        return myIdeaVisualizationWallType;
    }

    public void setMyIdeaVisualizationWallType(MyIdeaVisualizationWallType myIdeaVisualizationWallType) {
        this.myIdeaVisualizationWallType = myIdeaVisualizationWallType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested objects are passed the caller's flags, while typed lists are written without flags.
     * Reordering any line here breaks every read done with the current constructor, so both must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(myIdeaName, flags);
        dest.writeParcelable(myIdeaVisualizationData, flags);
        dest.writeParcelable(myIdeaVisualizationImageDetails, flags);
        dest.writeTypedList(myIdeaVisualizationColorDetailsList);
        dest.writeParcelable(myIdeaVisualizationOriginalImageDetails, flags);
        dest.writeParcelable(myIdeaVisualizationVersionDetails, flags);
        dest.writeTypedList(myIdeaVisualizationSeedPointsList);
        dest.writeTypedList(myIdeaVisualizationMaskingTapePointsList);
        dest.writeParcelable(myIdeaVisualizationWallType, flags);
    }

    /**
     * The time stamp the visualization was saved with.
     */
    @Override
    public long getIdeaDate() {
        // Needs myIdeaVisualizationData to be set; with it null, this call throws a
        // NullPointerException.
        return myIdeaVisualizationData.getTimeStamp();
    }

    @Override
    public String getType() {
        // A constant tag that lets callers holding only an IdeaItem tell a visualization from a
        // product.
        return IdeaTypes.VISUALIZATION_TYPE;
    }
}
