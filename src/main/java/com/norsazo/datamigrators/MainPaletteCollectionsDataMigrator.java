package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.colors.Collection;

/**
 * Loads the "mainPaletteCollections" market data file.
 */
public class MainPaletteCollectionsDataMigrator extends DataMigrator {

    private static MainPaletteCollectionsDataMigrator instance;

    private MainPaletteCollectionsDataMigrator(Context context) {
        super(context, "mainPaletteCollections");
    }

    public static MainPaletteCollectionsDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new MainPaletteCollectionsDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getCollectionDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getCollectionDao().insert(parseList(json, Collection.class));
    }
}
