/*
 * Reads the events a campaign reacts to and its showing limit.
 */
package com.lorrovia.sdk.ubform.net.parser

import com.lorrovia.sdk.ubform.eventengine.TargetingOptionsModel
import org.json.JSONObject

/**
 * Parses a campaign's targeting: {events: [...], maxViews}.
 */
object TargetingOptionsParser : Parser<TargetingOptionsModel> {
    override fun parse(json: JSONObject): TargetingOptionsModel {
        val events = json.optJSONArray("events")
        // A missing events array gives an empty list, so the campaign matches no event. A missing
        // maxViews gives 0, which sendEvent treats as no limit.
        return TargetingOptionsModel(
            (0 until (events?.length() ?: 0)).map { events!!.getString(it) },
            json.optInt("maxViews", 0)
        )
    }
}
