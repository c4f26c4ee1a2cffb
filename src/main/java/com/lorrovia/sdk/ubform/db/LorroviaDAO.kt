package com.lorrovia.sdk.ubform.db

import android.content.Context

/**
 * The cache of passive forms, by form id.
 */
object LorroviaDAO {
    @JvmStatic
    fun saveForm(formId: String, json: String, context: Context): Long =
        FormDataSource.insert(DatabaseHelper.getInstance(context).writableDatabase, formId, json)

    /** The cached form's JSON, or "" when none is cached. */
    @JvmStatic
    fun getForm(formId: String, context: Context): String =
        FormDataSource.getFormById(DatabaseHelper.getInstance(context).writableDatabase, formId)
}
