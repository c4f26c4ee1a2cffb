/*
 * Inserts the parsed testers list into its table as it stands, with no entry changed, and
 * clearData calls the testers DAO's deleteAll.
 */
package com.norsazo.datamigrators;

import android.content.Context;

import com.norsazo.entity.testers.Testers;

/**
 * Loads the "testers" market data file.
 */
public class TestersDataMigrator extends DataMigrator {

    /**
     * Made on the first getInstance call; later calls ignore their context.
     */
    private static TestersDataMigrator instance;

    private TestersDataMigrator(Context context) {
        super(context, "testers");
    }

    public static TestersDataMigrator getInstance(Context context) {
        if (instance == null) {
            instance = new TestersDataMigrator(context);
        }
        return instance;
    }

    @Override
    public void clearData() {
        database.getTestersDao().deleteAll();
    }

    @Override
    protected void migrate(String json) {
        database.getTestersDao().insert(parseList(json, Testers.class));
    }
}
