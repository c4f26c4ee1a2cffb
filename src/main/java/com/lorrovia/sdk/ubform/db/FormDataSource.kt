/*
 * Writes and reads form JSON in the forms table, keyed by form id, with each database call wrapped
 * in inTransaction.
 */
package com.lorrovia.sdk.ubform.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.lorrovia.sdk.ubform.extension.inTransaction

object FormDataSource {

    @JvmStatic
    fun insert(db: SQLiteDatabase, formId: String, formStr: String): Long {
        val values = ContentValues().apply {
            put("_id", formId)
            put("json", formStr)
        }
        return db.inTransaction {
            // CONFLICT_REPLACE makes an insert with an existing form id replace that row, so this
            // also serves as an update.
            it.insertWithOnConflict("forms", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    @JvmStatic
    fun getFormById(db: SQLiteDatabase, formId: String): String {
        val projection = arrayOf("json")

        val selection = "_id = ?"
        val selectionArgs = arrayOf(formId)
        return db.inTransaction {
            // This is returned unchanged when no row matches formId, so an unknown id gives an
            // empty string.
            var formString = ""
            val cursor = db.query("forms", projection, selection,
                    selectionArgs, null, null, null)
            cursor?.let { result ->
                if (result.moveToFirst())
                    formString = result.getString(0)
                result.close()
            }
            formString
        }
    }
}
