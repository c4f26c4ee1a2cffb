/*
 * Carries one seed between RecolorImage and storage: a position its setters can move, a colour
 * fixed at construction, and a colorUid that stays null until set.
 */
package com.norsazo.ar.models;

/** A tapped point of the image and the colour its wall region is painted in. */
public class SeedPointWithColor {
    /**
     * Pixel coordinates; RecolorImage copies these into its own seeds on restore, so later
     * rescaling there leaves this object unchanged.
     */
    private double xPos;
    private double yPos;
    /**
     * Not range-checked here; RecolorImage multiplies each channel by a shade and clamps the
     * result to 0-255.
     */
    private int r;
    private int g;
    private int b;
    private String colorUid;

    public SeedPointWithColor(double xPos, double yPos, int r, int g, int b) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public double getXPos() {
        return xPos;
    }

    public void setXPos(double xPos) {
        this.xPos = xPos;
    }

    public double getYPos() {
        return yPos;
    }

    public void setYPos(double yPos) {
        this.yPos = yPos;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public String getColorUid() {
        return colorUid;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }
}
