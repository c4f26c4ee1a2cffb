/*
 * Fetches the config request through HttpSender and turns it into a SettingsModel flow via
 * serviceFlow. The call is given two lambdas: one parses the response body as JSON with Moshi, and
 * the other throws ResponseException.Error carrying the request.
 */
package com.lorrovia.sdk.ubform.sdk.featurebilla

import com.squareup.moshi.Moshi
import com.lorrovia.sdk.ubform.net.ApiService
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.response.ResponseException
import com.lorrovia.sdk.ubform.sdk.form.model.SettingsModel
import com.lorrovia.sdk.ubform.utils.ext.executeRequest
import com.lorrovia.sdk.ubform.utils.ext.serviceFlow
import kotlinx.coroutines.flow.Flow

class SettingsService(
    private val client: HttpSender,
    private val requestBuilder: ApiService,
    private val moshi: Moshi
) : SettingsFlowProvider {

    override fun getSettings(): Flow<SettingsModel> {
        val request = requestBuilder.getConfig()
        return client.executeRequest(request).serviceFlow({
            // A missing body or a JSON null makes the !! operator throw NullPointerException.
            moshi.adapter(SettingsModel::class.java).fromJson(it.body!!)!!
        }, { throw ResponseException.Error(request, it) })
    }
}
