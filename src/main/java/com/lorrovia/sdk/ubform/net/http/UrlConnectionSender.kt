/*
 * Each send call queues a job on one background thread, so requests run one at a time in the order
 * sent, and the callback runs on that thread rather than the caller's. The job opens the
 * connection, writes the UTF-8 body if there is one, then reads the status, body and headers. A
 * 2xx status is reported as success and any other status as failure. An IOException becomes a
 * failure with a null status and the exception text as its message.
 */
package com.lorrovia.sdk.ubform.net.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The SDK's own HttpSender, used when the app hands none: HttpURLConnection on a background
 * thread. PATCH goes out as POST with X-HTTP-Method-Override, which HttpURLConnection needs.
 */
class UrlConnectionSender : HttpSender {
    private val executor = Executors.newSingleThreadExecutor()

    override fun send(httpRequest: HttpRequest, httpCallback: HttpCallback) {
        executor.execute {
            var connection: HttpURLConnection? = null
            try {
                // A malformed URL throws MalformedURLException, which is an IOException, so it
                // also reaches the failure callback.
                connection = URL(httpRequest.url).openConnection() as HttpURLConnection
                // Both timeouts are in milliseconds, so each is ten seconds.
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                if (httpRequest.method == "PATCH") {
                    connection.requestMethod = "POST"
                    connection.setRequestProperty("X-HTTP-Method-Override", "PATCH")
                } else {
                    connection.requestMethod = httpRequest.method
                }
                httpRequest.headers?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
                httpRequest.body?.let { body ->
                    connection.doOutput = true
                    // This is set after the request's own headers, so it replaces any Content-Type
                    // those headers gave.
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
                val code = connection.responseCode
                // Statuses of 400 and above carry their body on the error stream, which can be
                // null; in that case the body stays null.
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                val body = stream?.use { it.readBytes().toString(Charsets.UTF_8) }
                // HttpURLConnection files the status line under a null key, which is dropped here.
                // A header that repeats is joined with commas into one string.
                val headers = connection.headerFields.filterKeys { it != null }
                    .mapValues { it.value.joinToString(",") }
                val response = SimpleHttpResponse(code, body, connection.responseMessage, headers)
                // A 3xx status is read from the input stream but is still reported through
                // onFailure.
                if (code in 200..299) httpCallback.onSuccess(response) else httpCallback.onFailure(response)
            } catch (e: IOException) {
                httpCallback.onFailure(SimpleHttpResponse(null, null, e.toString(), emptyMap()))
            } finally {
                // Disconnect runs on success, on failure and on IOException alike.
                connection?.disconnect()
            }
        }
    }
}
