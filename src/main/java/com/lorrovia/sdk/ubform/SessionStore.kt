package com.lorrovia.sdk.ubform

import java.util.UUID

/**
 * The current session: it lasts while the SDK is used at least every 30 minutes.
 */
class SessionStore {
    private var sessionId = UUID.randomUUID().toString()
    private var lastUse = System.currentTimeMillis()

    @Synchronized
    fun currentSession(): String {
        if (System.currentTimeMillis() - lastUse > 30 * 60 * 1000L) {
            sessionId = UUID.randomUUID().toString()
        }
        return sessionId
    }

    @Synchronized
    fun update(session: String) {
        sessionId = session
        lastUse = System.currentTimeMillis()
    }
}
