/*
 * Result container splitting a search's hits into two lists of SearchResult, colours and products;
 * both lists stay null until set, not empty.
 */
package com.norsazo.model;

import java.util.ArrayList;

/**
 * The colours and the products that match a search.
 */
public class SearchModel {

    private ArrayList<SearchResult> allColorsList;
    private ArrayList<SearchResult> allProductsList;

    public ArrayList<SearchResult> getAllColorsList() {
        return allColorsList;
    }

    public void setAllColorsList(ArrayList<SearchResult> allColorsList) {
        this.allColorsList = allColorsList;
    }

    public ArrayList<SearchResult> getAllProductsList() {
        return allProductsList;
    }

    public void setAllProductsList(ArrayList<SearchResult> allProductsList) {
        this.allProductsList = allProductsList;
    }
}
