/*
 * Feeds the "colours" data into the colour table: migrate parses the JSON as a list of Color
 * records and inserts it, and clearData deletes every row.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.colors.Color;

/**
 * Loads the "colours" market data file.
 */
public class AllColoursDataMigrator extends DataMigrator {

    private static AllColoursDataMigrator instance;

    private AllColoursDataMigrator(Context context) {
        super(context, "colours");
    }

    /**
     * Lazy singleton: the first call creates the instance with its context, and later calls return
     * that instance and ignore their own context.
     */
    public static AllColoursDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new AllColoursDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getColorDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getColorDao().insert(parseList(json, Color.class));
    }
}
