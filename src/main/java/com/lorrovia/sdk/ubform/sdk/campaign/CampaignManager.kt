/*
 * Reads a campaign's stored timesShown and writes it back one higher. A null context, or a
 * campaign id with no row, leaves the database untouched.
 */
package com.lorrovia.sdk.ubform.sdk.campaign

import android.content.Context
import com.lorrovia.sdk.ubform.db.CampaignDataSource
import com.lorrovia.sdk.ubform.db.DatabaseHelper

/**
 * Counts how often each campaign has been shown.
 */
object CampaignManager {
    @JvmStatic
    fun incrementCampaignViews(context: Context?, campaignId: String) {
        val db = DatabaseHelper.getInstance(context ?: return).writableDatabase
        val shown = db.rawQuery("SELECT timesShown FROM campaigns WHERE _id = ?", arrayOf(campaignId)).use {
            // The return inside use exits incrementCampaignViews itself, after use has closed the
            // cursor.
            if (it.moveToFirst()) it.getInt(0) else return
        }
        CampaignDataSource.updateCampaignTimesShown(db, campaignId, shown + 1)
    }
}
