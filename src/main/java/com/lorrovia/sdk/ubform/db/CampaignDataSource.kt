package com.lorrovia.sdk.ubform.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.lorrovia.sdk.ubform.extension.inTransaction

/** Data Access Objects for the Campaign Information
 * */
object CampaignDataSource {

    /**
     * Inserts campaign data in the db.
     * If the campaign already exists, then the insert is ignored
     */
    @JvmStatic
    fun insertCampaign(db: SQLiteDatabase, appId: String, campaignId: String, campaignStatus: String, formId: String, formString: String, targetingId: String, createdAt: String, rule: ByteArray): Long {
        // This is the id-keyed row that update() and the getters later select by _id.
        return db.inTransaction {
            val values = ContentValues().apply {
                put("appId", appId)
                put("_id", campaignId)
                put("status", campaignStatus)
                put("formId", formId)
                put("formJson", formString)
                put("targetingRuleByteArray", rule)
                put("targetingId", targetingId)
                put("createdAt", createdAt)
            }
            // CONFLICT_IGNORE leaves an existing row untouched, status and timesShown included,
            // and yields -1 when the _id is already present.
            it.insertWithOnConflict("campaigns",
                    null, values, SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    /**
     * Updates the campaign times shown on a given campaign.
     *
     * @param campaignId        ID of the campaign to be updated
     * @param campaignTimesShown the new Campaign's Times Shown Value
     */
    @JvmStatic
    fun updateCampaignTimesShown(db: SQLiteDatabase, campaignId: String, campaignTimesShown: Int): Int {
        // The count is overwritten, not incremented, so the caller passes the new total.
        val values = ContentValues().apply {
            put("timesShown", campaignTimesShown)
        }
        return update(db, campaignId, values)
    }

    /**
     * Updates the campaign status on a given campaign.
     *
     * @param campaignId        ID of the campaign to be updated
     * @param campaignStatus the new Campaign's Status
     */
    @JvmStatic
    fun updateCampaignStatus(db: SQLiteDatabase, campaignId: String, campaignStatus: String): Int {
        val values = ContentValues().apply {
            put("status", campaignStatus)
        }
        return update(db, campaignId, values)
    }

    /**
     * Updates the campaign's form on a given Campaign;
     *
     * @param campaignId       ID of campaign to be updated
     * @param campaignFormStr the new Campaign's form string
     */
    @JvmStatic
    fun updateCampaignForm(db: SQLiteDatabase, campaignId: String, campaignFormStr: String): Int {
        val values = ContentValues().apply {
            put("formJson", campaignFormStr)
        }
        return update(db, campaignId, values)
    }

    /**
     * Updates the campaign's targeting rule on a given Campaign;
     *
     * @param campaignId       ID of campaign to be updated
     * @param rule the new Campaign's rule
     */
    @JvmStatic
    fun updateCampaignRule(db: SQLiteDatabase, campaignId: String, rule: ByteArray): Int {
        val values = ContentValues().apply {
            put("targetingRuleByteArray", rule)
        }
        return update(db, campaignId, values)
    }

    @JvmStatic
    fun getCampaignDataWithAppId(db: SQLiteDatabase, appId: String): Cursor {
        val selection = "appId = ? "
        val selectionArgs = arrayOf(appId)
        // formJson is left out here and is read per campaign through getForm.
        val projection = arrayOf(
                "_id",
                "status",
                "timesShown",
                "formId",
                "targetingId",
                "createdAt",
                "targetingRuleByteArray")

        // The cursor is returned open, so the caller owns it and must close it.
        return db.inTransaction {
            db.query("campaigns", projection, selection,
                    selectionArgs, null, null, null)
        }
    }

    @JvmStatic
    fun getForm(db: SQLiteDatabase, campaignId: String): String {
        val selection = "_id = ?"
        val selectionArgs = arrayOf(campaignId)
        val projection = arrayOf("formJson")
        return db.inTransaction {
            val cursor = db.query("campaigns", projection, selection,
                    selectionArgs, null, null, null)
            // An empty string comes back when no campaign has this id, the same as for an empty
            // stored form.
            var formString = ""
            if (cursor.moveToFirst())
                formString = cursor.getString(0)
            cursor.close()
            formString
        }
    }

    @JvmStatic
    fun getRule(db: SQLiteDatabase, campaignId: String): String {
        val projection = arrayOf("targetingRuleByteArray")
        val selection = "_id = ?"
        val selectionArgs = arrayOf(campaignId)
        return db.inTransaction {
            val cursor = db.query("campaigns", projection, selection,
                    selectionArgs, null, null, null)
            var rule = ""
            if (cursor.moveToFirst())
                // The blob is decoded as UTF-8, the charset Kotlin's String(ByteArray) uses.
                rule = String(cursor.getBlob(0))
            cursor.close()
            rule
        }
    }

    /**
     * Deletes all campaigns from the given list.
     *
     * @param campaignIds        list of ids to be deleted
     */
    @JvmStatic
    fun deleteCampaigns(db: SQLiteDatabase, campaignIds: List<String>): Int {
        // Counts rows actually removed. Ids that match nothing or repeat add 0, and an empty list
        // returns 0.
        var counter = 0
        db.inTransaction {
            campaignIds.forEach {
                counter += db.delete(
                        "campaigns",
                        "_id = ?",
                        arrayOf(it))
            }
        }
        return counter
    }

    /** Function to clear data from DB */
    @JvmStatic
    fun clear(context: Context) {
        DatabaseHelper.getInstance(context).clearDb()
    }

    /**
     * Returns the number of rows changed, which is 0 when no campaign has this id.
     */
    private fun update(db: SQLiteDatabase, campaignId: String, values: ContentValues): Int {
        val selection = "_id = ? "
        val selectionArgs = arrayOf(campaignId)
        return db.inTransaction {
            db.update("campaigns", values, selection, selectionArgs)
        }
    }
}
