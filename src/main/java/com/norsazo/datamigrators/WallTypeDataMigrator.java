/*
 * Inserts the parsed wall types as they stand, and clearData calls the wall type DAO's deleteAll.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.walltype.WallType;

/**
 * Loads the "wallTypes" market data file.
 */
public class WallTypeDataMigrator extends DataMigrator {

    /**
     * Made on the first getInstance call; later calls ignore their context.
     */
    private static WallTypeDataMigrator instance;

    private WallTypeDataMigrator(Context context) {
        super(context, "wallTypes");
    }

    public static WallTypeDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new WallTypeDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getWallTypeDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getWallTypeDao().insert(parseList(json, WallType.class));
    }

    /**
     * Same effect as clearData, under a second public name.
     */
    public void clearWallTypeData() {
        clearData();
    }
}
