package com.lorrovia.sdk.ubform.extension

import android.database.sqlite.SQLiteDatabase

/**
 * Runs the block in one transaction, committed when the block returns normally.
 */
fun <T> SQLiteDatabase.inTransaction(block: (SQLiteDatabase) -> T): T {
    beginTransaction()
    try {
        val result = block(this)
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}
