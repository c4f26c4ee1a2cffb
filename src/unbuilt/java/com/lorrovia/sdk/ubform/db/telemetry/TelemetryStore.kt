package com.lorrovia.sdk.ubform.db.telemetry

import kotlinx.coroutines.flow.Flow

/**
 * Stores telemetry logs in the database
 */
internal interface TelemetryStore {
    /**
     * Insertion method adding logs to the telemetry table.
     * @param logs the logs to be inserted
     * @return Flow emitting the number of inserted logs
     */
    fun insert(logs: List<String>): Flow<Int>

    /**
     * Fetch all the logs.
     * @return Flow emitting a list of telemetry logs
     */
    fun getAll(): Flow<List<String>>

    /**
     * Delete all logs.
     * @return Flow emitting the number of logs removed from the database
     */
    fun deleteAll(): Flow<Int>
}
