package com.lorrovia.sdk.ubform.eventengine

/**
 * When a campaign shows: the app events that trigger it and how often it may be shown at most
 * (0: no limit).
 */
class TargetingOptionsModel(val events: List<String>, val maxViews: Int)
