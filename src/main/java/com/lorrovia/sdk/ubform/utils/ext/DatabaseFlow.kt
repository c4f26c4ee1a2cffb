package com.lorrovia.sdk.ubform.utils.ext

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A flow that runs the query on the database when collected and emits its result.
 */
internal fun <T> SQLiteDatabase.fromDatabase(block: (SQLiteDatabase) -> T): Flow<T> = flow {
    emit(block(this@fromDatabase))
}
