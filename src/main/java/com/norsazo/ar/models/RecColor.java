package com.norsazo.ar.models;

/** A colour used in the visualization, recorded so that it can be saved with the idea. */
public class RecColor {
    private final String colorUid;
    private final String collectId;
    private final String label;

    public RecColor(String colorUid, String collectId, String label) {
        this.colorUid = colorUid;
        this.collectId = collectId;
        this.label = label;
    }

    public String getColorUid() {
        return colorUid;
    }

    public String getCollectId() {
        return collectId;
    }

    public String getLabel() {
        return label;
    }
}
