/*
 * Turns an HttpSender callback into a cold Flow and maps each response to a parsed value.
 * executeRequest suspends until the callback fires, and serviceFlow then sends failed requests and
 * null results to onError and JSON errors to ParsingFailure.
 */
package com.lorrovia.sdk.ubform.utils.ext

import com.lorrovia.sdk.ubform.net.http.HttpCallback
import com.lorrovia.sdk.ubform.net.http.HttpRequest
import com.lorrovia.sdk.ubform.net.http.HttpResponse
import com.lorrovia.sdk.ubform.net.http.HttpSender
import com.lorrovia.sdk.ubform.response.ResponseException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.json.JSONException

internal fun HttpSender.executeRequest(request: HttpRequest) = flow {
    // Sending starts only when the flow is collected, and await suspends until one of the two
    // callbacks completes the deferred.
    val defer = CompletableDeferred<HttpResponse>()
    send(request, object : HttpCallback {
        override fun onSuccess(response: HttpResponse) {
            defer.complete(response)
        }
        override fun onFailure(response: HttpResponse) {
            defer.completeExceptionally(ResponseException.Success(response))
        }
    })
    emit(defer.await())
}

internal fun <T> Flow<HttpResponse>.serviceFlow(
    onSuccess: (ResponseWithBody) -> T?,
    onError: (HttpResponse) -> Unit
) =
    map { response ->
        flowOf(response).map {
            val body: T? = it.body?.let { responseBody ->
                onSuccess(ResponseWithBody(response, responseBody))
            }
            // A missing body and a null result from onSuccess both become Failure, which the next
            // catch passes to onError and rethrows.
            body
                ?: throw ResponseException.Failure("UbResponse has body parameter null", response)
        }.catch { exception ->
            if (exception is ResponseException.Failure) {
                onError(exception.response)
            }
            throw exception
        }.catch { exception ->
            if (exception is JSONException) {
                throw ResponseException.ParsingFailure("Parsing exception $exception")
            } else {
                throw exception
            }
        }.first()
    }.catch { exception ->
        if (exception is ResponseException.Success) {
            onError(exception.response)
        } else if (exception !is ResponseException.Failure) {
            throw exception
        }
    }
