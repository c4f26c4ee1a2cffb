/*
 * Keeps telemetry log strings in an SQLite "telemetry" table capped at ten rows. Each public
 * method wraps its database work in fromDatabase to return a Flow. insert trims the incoming list,
 * evicts the lowest-id rows to make room, then adds the new rows one by one.
 */
package com.lorrovia.sdk.ubform.db.telemetry

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.lorrovia.sdk.ubform.utils.ext.fromDatabase
import kotlinx.coroutines.flow.Flow
import kotlin.math.max

internal class SqlTelemetryStore(private val database: SQLiteDatabase) : TelemetryStore {

    private val maxEntries = 10

    private fun deleteOldestEntry() {
        // Removes only the single row with the lowest id.
        val whereClause = "id IN (SELECT id FROM telemetry ORDER BY id ASC LIMIT 1);"
        database.delete("telemetry", whereClause, null)
    }

    override fun deleteAll(): Flow<Int> = database.fromDatabase {
        it.delete("telemetry", null, null)
    }

    private fun insertLog(logString: String): Int {
        val values = ContentValues()
        values.put("log", logString)
        return database.insert("telemetry", null, values).toInt()
    }

    override fun getAll(): Flow<List<String>> = database.fromDatabase { database ->
        val cursor = database.rawQuery("SELECT log FROM telemetry;", null)
        cursor.use {
            generateSequence {
                if (cursor.moveToNext()) cursor
                else null
            }
                .map {
                    it.getString(0)
                }.toList()
        }
    }

    /**
     * Keeps only the newest [maxEntries] logs, removing the oldest stored entries to make room.
     */
    override fun insert(logs: List<String>): Flow<Int> = database.fromDatabase {
        // Keeps the last ten logs: 15 logs become indices 5 to 14, and shorter lists stay whole.
        val truncatedLogs = logs.subList(max(0, logs.size - maxEntries), logs.size)
        val count = DatabaseUtils.queryNumEntries(it, "telemetry").toInt()
        // Rows to evict: with 7 stored and 5 new, 5 - (10 - 7) = 2 deletions.
        var diff = max(0, truncatedLogs.size - (maxEntries - count))

        while (diff > 0) {
            deleteOldestEntry()
            diff--
        }
        truncatedLogs.indices.forEach { insertLog(truncatedLogs[it]) }
        // Reports the trimmed list size, not the results of the insert calls.
        truncatedLogs.size
    }
}
