package com.lorrovia.sdk.ubform.telemetry.model.entry

/**
 * One key and value of a telemetry record.
 */
class TelemetryEntry(val key: String, val value: Any?)
