package com.lorrovia.sdk.ubform.db.telemetry;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Telemetry messages are kept as plain strings; reads and deletes act on all entries.
 */
public interface TelemetryStore {

    /**
     * Insert method for Telemetry messages.
     * @param messageList list of messages
     */
    Flow<Integer> insert(List<String> messageList);

    Flow<List<String>> getAll();

    Flow<Integer> deleteAll();
}
