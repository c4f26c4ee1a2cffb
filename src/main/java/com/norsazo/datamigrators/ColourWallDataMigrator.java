/*
 * Turns the "colourWall" JSON into two tables. The JSON holds one collection id and a list of
 * pillars, each with an optional image and columns of colour ids. The tables get one row per
 * colour position and one row per pillar. migrate builds both lists in memory and inserts them
 * only after the whole document has parsed, and clearData empties both tables.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.colors.ColourWall;
import com.norsazo.entity.colors.ColourWallPillar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the "colourWall" market data file: pillars of three columns of colours of one collection.
 */
public class ColourWallDataMigrator extends DataMigrator {

    private static ColourWallDataMigrator instance;

    private ColourWallDataMigrator(Context context) {
        super(context, "colourWall");
    }

    public static ColourWallDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new ColourWallDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getColorDao().deleteWall();
        database.getColorDao().deletePillars();
    }

    @Override
    protected void migrate(String json) throws JSONException {
        JSONObject wall = new JSONObject(json);
        String collectionId = wall.getString("collectionId");
        JSONArray pillars = wall.getJSONArray("pillars");
        List<ColourWall> places = new ArrayList<>();
        List<ColourWallPillar> pillarImages = new ArrayList<>();
        // Column numbers are one-based and run across all pillars: pillar p owns columns 3p+1 to
        // 3p+3, so a pillar with more than three columns would reuse the next pillar's numbers.
        for (int pillarIndex = 0; pillarIndex < pillars.length(); pillarIndex++) {
            JSONObject pillar = pillars.getJSONObject(pillarIndex);
            ColourWallPillar pillarImage = new ColourWallPillar();
            pillarImage.setPillarIndex(pillarIndex);
            // A pillar without an "image" key stores null.
            pillarImage.setImage(pillar.optString("image", null));
            pillarImages.add(pillarImage);
            JSONArray columns = pillar.getJSONArray("columns");
            for (int column = 0; column < columns.length(); column++) {
                JSONArray colours = columns.getJSONArray(column);
                for (int row = 0; row < colours.length(); row++) {
                    ColourWall place = new ColourWall();
                    // Example: pillar index 1 with column index 2 gives 1*3+2+1 = 6, and row index
                    // 0 becomes row 1.
                    place.setColumnNumber(pillarIndex * 3 + column + 1);
                    place.setRowNumber(row + 1);
                    place.setColorUid(colours.getString(row));
                    place.setCollectionId(collectionId);
                    places.add(place);
                }
            }
        }
        // Reached only when parsing succeeds, because getJSONObject, getJSONArray and getString
        // throw JSONException on missing keys before any insert runs.
        database.getColorDao().insertWall(places);
        database.getColorDao().insertPillars(pillarImages);
    }
}
