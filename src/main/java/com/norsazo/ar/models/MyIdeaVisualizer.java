/*
 * A plain data holder with one getter and setter per field and no checks, so each setter keeps the
 * very list it is given, and each getter returns null until its setter has run.
 */
package com.norsazo.ar.models;

import com.norsazo.ar.segmentor2API.LineEndPoints;

import java.util.List;

/** What one saved visualization holds: its version, colours, wall type, tape lines and seeds. */
public class MyIdeaVisualizer {
    private String version;
    private List<RecColor> colorList;
    private String wallType;
    /**
     * Same element type as RecolorImage's tape lines, so a saved list can go straight into
     * setMaskTapeLines, which makes its own copy.
     */
    private List<LineEndPoints> maskingTapeLineList;
    /**
     * Positions here are image pixels, as RecolorImage.getSavedSeedPoints builds them from each
     * seed's last shown place.
     */
    private List<SeedPointWithColor> seedPointList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<RecColor> getColorList() {
        return colorList;
    }

    public void setColorList(List<RecColor> colorList) {
        this.colorList = colorList;
    }

    public String getWallType() {
        return wallType;
    }

    public void setWallType(String wallType) {
        this.wallType = wallType;
    }

    public List<LineEndPoints> getMaskingTapeLineList() {
        return maskingTapeLineList;
    }

    public void setMaskingTapeLineList(List<LineEndPoints> maskingTapeLineList) {
        this.maskingTapeLineList = maskingTapeLineList;
    }

    public List<SeedPointWithColor> getSeedPointList() {
        return seedPointList;
    }

    public void setSeedPointList(List<SeedPointWithColor> seedPointList) {
        this.seedPointList = seedPointList;
    }
}
