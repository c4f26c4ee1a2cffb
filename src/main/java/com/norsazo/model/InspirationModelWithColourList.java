package com.norsazo.model;

import com.norsazo.entity.colors.TrendsCollection;
import com.norsazo.entity.colors.TrendsSubCollection;

import java.util.List;

/**
 * A trend with the colours of its first sub-collection, as the inspiration lists show it.
 */
public class InspirationModelWithColourList {

    public TrendsCollection trendsCollection;
    public TrendsSubCollection trendsSubCollection;
    public List<String> listOfColours;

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
}
