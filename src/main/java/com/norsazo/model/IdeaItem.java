package com.norsazo.model;

/**
 * An entry of the ideas grid or of an idea's item list: an idea, its colours, products, photos,
 * notes and visualizations. getType() returns one of the IdeaTypes constants.
 */
public interface IdeaItem {
    long getIdeaDate();

    String getType();
}
