/*
 * Holds one process-wide SQLiteOpenHelper for lorrovia.db at schema version 1. The three tables
 * are created on the first open of a new file, and clearDb empties them without dropping them.
 */
package com.lorrovia.sdk.ubform.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SDK's database: campaigns, cached forms and telemetry logs.
 */
class DatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, "lorrovia.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE campaigns (_id TEXT PRIMARY KEY, appId TEXT, status TEXT, formId TEXT, formJson TEXT, " +
            "targetingRuleByteArray BLOB, targetingId TEXT, createdAt TEXT, timesShown INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE forms (_id TEXT PRIMARY KEY, json TEXT)")
        db.execSQL("CREATE TABLE telemetry (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT)")
    }

    /**
     * SQLiteOpenHelper calls this only when the version passed above is raised, so a schema change
     * needs both.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /** Empties every table. */
    fun clearDb() {
        val db = writableDatabase
        listOf("campaigns", "forms", "telemetry").forEach { db.delete(it, null, null) }
    }

    companion object {
        @Volatile
        private var instance: DatabaseHelper? = null

        @JvmStatic
        fun getInstance(context: Context): DatabaseHelper =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each building an
                // instance, and the application context keeps the singleton from holding an
                // Activity.
                instance ?: DatabaseHelper(context.applicationContext).also { instance = it }
            }
    }
}
