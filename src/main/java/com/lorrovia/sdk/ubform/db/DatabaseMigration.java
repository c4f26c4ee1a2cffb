/*
 * Creates or drops tables on a given SQLite database, each result arriving as a Flow of Unit.
 */
package com.lorrovia.sdk.ubform.db;

import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;

public interface DatabaseMigration {
    Flow<Unit> createTables(SQLiteDatabase database);

    Flow<Unit> dropTables(SQLiteDatabase database);
}
