/*
 * Stores the image of one colour wall pillar in colour_wall_pillar_table. The row is keyed by the
 * pillar's index, which is not generated, so the caller sets it.
 */
package com.norsazo.entity.colors;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The image of a colour wall pillar (three columns).
 */
@Entity(tableName = "colour_wall_pillar_table")
public class ColourWallPillar {

    @PrimaryKey
    private int pillarIndex;
    private String image;

    public int getPillarIndex() {
        return pillarIndex;
    }

    public void setPillarIndex(int pillarIndex) {
        this.pillarIndex = pillarIndex;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
