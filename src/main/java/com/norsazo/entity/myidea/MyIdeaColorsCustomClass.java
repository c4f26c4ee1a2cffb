/*
 * Pairs an idea with the Color objects saved to it. The list starts empty and only grows through
 * addMyIdeaColors, since there is no setter for it.
 */
package com.norsazo.entity.myidea;

import com.norsazo.entity.colors.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * An idea with the colours saved to it.
 */
public class MyIdeaColorsCustomClass {

    private MyIdeaName myIdeaName;
    private List<Color> myIdeaColors = new ArrayList<>();

    public List<Color> getMyIdeaColors() {
        return myIdeaColors;
    }

    /**
     * Adds to the end of the list with no duplicate check, so adding the same colour twice lists
     * it twice.
     */
    public void addMyIdeaColors(Color color) {
        myIdeaColors.add(color);
    }

    public MyIdeaName getMyIdeaName() {
        return myIdeaName;
    }

    public void setMyIdeaName(MyIdeaName myIdeaName) {
        this.myIdeaName = myIdeaName;
    }
}
