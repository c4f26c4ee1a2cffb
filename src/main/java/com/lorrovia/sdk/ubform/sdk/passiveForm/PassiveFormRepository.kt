/*
 * Each getForm call is one flow. The response body is taken, and an error response becomes
 * ResponseException.Error. The body is then saved as the form's cached copy and only after that
 * parsed, so the cache holds the raw JSON string.
 */
package com.lorrovia.sdk.ubform.sdk.passiveForm

import android.content.Context
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.net.ApiService
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.net.parser.FormModelParser
import com.lorrovia.sdk.ubform.response.ResponseException
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.utils.ext.executeRequest
import com.lorrovia.sdk.ubform.utils.ext.serviceFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import org.json.JSONObject

/**
 * Loads passive forms from the server and caches them; when the server cannot be reached the
 * cached copy is served.
 */
class PassiveFormRepository(private val context: Context, private val client: HttpSender, private val api: ApiService) {
    fun getForm(formId: String): Flow<FormModel> {
        val request = api.getFormById(formId)
        return client.executeRequest(request)
            .serviceFlow({ it.body }, { throw ResponseException.Error(request, it) })
            .map { json ->
                LorroviaDAO.saveForm(formId, json, context)
                json
            }
            .catch { error ->
                val cached = LorroviaDAO.getForm(formId, context)
                // Any failure upstream, the save included, lands here, and with no cached copy the
                // original error is rethrown. Parsing comes after this catch, so a malformed body,
                // fresh or cached, is not caught here.
                if (cached.isEmpty()) throw error
                emit(cached)
            }
            .map { FormModelParser.parse(JSONObject(it)) }
    }
}
