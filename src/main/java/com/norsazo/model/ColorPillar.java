package com.norsazo.model;

import com.norsazo.entity.colors.Color;
import java.util.ArrayList;

/**
 * One pillar (three columns) of the colour wall, with its image.
 */
public class ColorPillar {

    private ArrayList<Color> colorList;
    private String imageName;

    public ArrayList<Color> getColorList() {
        return colorList;
    }

    public void setColorList(ArrayList<Color> colorList) {
        this.colorList = colorList;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
