/*
 * Gathers an idea and every kind of item saved to it into one object that can take part in idea
 * lists as a single IdeaItem. Each list starts null and holds only what its setter was given. The
 * date reported is the idea's own time stamp, so myIdeaName must be set before getIdeaDate is
 * called.
 */
package com.norsazo.entity.myidea;

import com.norsazo.IdeaTypes;
import com.norsazo.model.IdeaItem;

import java.util.List;

/**
 * An idea with everything saved to it, gathered by MyIdeaNameRepository.
 */
public class MyIdeaCustomClass implements IdeaItem {

    /**
     * The idea whose time stamp getIdeaDate returns; if it is left null, getIdeaDate throws a
     * NullPointerException.
     */
    private MyIdeaName myIdeaName;
    /**
     * Each list stays null until its setter runs, so readers cannot assume an empty list.
     */
    private List<MyIdeaColourDetails> myIdeaColourDetailsList;
    private List<MyIdeaNote> myIdeaNoteList;
    private List<MyIdeaPhoto> myIdeaPhotosList;
    private List<MyIdeaProductDetails> myIdeaProductDetailsList;
    private List<MyIdeaVisualizationDetails> myIdeaVisualizationDetailsList;
    private List<MyIdeaWallType> myIdeaWallTypeList;

    /**
     * The time stamp of the idea itself.
     */
    @Override
    public long getIdeaDate() {
        return myIdeaName.getTimeStamp();
    }

    public MyIdeaName getMyIdeaName() {
        return myIdeaName;
    }

    public void setMyIdeaName(MyIdeaName myIdeaName) {
        this.myIdeaName = myIdeaName;
    }

    public List<MyIdeaColourDetails> getMyIdeaColourDetailsList() {
        return myIdeaColourDetailsList;
    }

    public void setMyIdeaColourDetailsList(List<MyIdeaColourDetails> myIdeaColourDetailsList) {
        this.myIdeaColourDetailsList = myIdeaColourDetailsList;
    }

    public List<MyIdeaNote> getMyIdeaNoteList() {
        return myIdeaNoteList;
    }

    public void setMyIdeaNoteList(List<MyIdeaNote> myIdeaNoteList) {
        this.myIdeaNoteList = myIdeaNoteList;
    }

    public List<MyIdeaPhoto> getMyIdeaPhotosList() {
        return myIdeaPhotosList;
    }

    public void setMyIdeaPhotosList(List<MyIdeaPhoto> myIdeaPhotosList) {
        this.myIdeaPhotosList = myIdeaPhotosList;
    }

    public List<MyIdeaProductDetails> getMyIdeaProductDetailsList() {
        return myIdeaProductDetailsList;
    }

    public void setMyIdeaProductDetailsList(List<MyIdeaProductDetails> myIdeaProductDetailsList) {
        this.myIdeaProductDetailsList = myIdeaProductDetailsList;
    }

    public List<MyIdeaVisualizationDetails> getMyIdeaVisualizationDetailsList() {
        return myIdeaVisualizationDetailsList;
    }

    public void setMyIdeaVisualizationDetailsList(List<MyIdeaVisualizationDetails> myIdeaVisualizationDetailsList) {
        this.myIdeaVisualizationDetailsList = myIdeaVisualizationDetailsList;
    }

    public List<MyIdeaWallType> getMyIdeaWallTypeList() {
        return myIdeaWallTypeList;
    }

    public void setMyIdeaWallTypeList(List<MyIdeaWallType> myIdeaWallTypeList) {
        this.myIdeaWallTypeList = myIdeaWallTypeList;
    }

    @Override
    public String getType() {
        // Tells this apart from the other IdeaItem types, which return COLOR_TYPE, NOTE_TYPE or
        // PHOTO_TYPE.
        return IdeaTypes.IDEA_TYPE;
    }
}
