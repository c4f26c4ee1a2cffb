package com.lorrovia.sdk.ubform.net

/**
 * A request that could not be sent, kept to be sent again later.
 */
class UnsentRequest(val id: Long, val method: String, val url: String, val body: String?, val createdAt: Long)
