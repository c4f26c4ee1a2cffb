package com.lorrovia.sdk.ubform.net

/**
 * Endpoints of the passive (app-opened) forms; the base URL is set when the SDK initialises.
 */
object RequestBuilder {
    @JvmStatic
    var baseUrl: String = "http://localhost:18095"

    val endpointPassiveForm: String
        get() = baseUrl.trimEnd('/') + "/forms/"

    val endpointPassiveFormSubmit: String
        get() = baseUrl.trimEnd('/') + "/feedback"

    val headers: Map<String, String>
        get() = mapOf("Accept" to "application/json")
}
