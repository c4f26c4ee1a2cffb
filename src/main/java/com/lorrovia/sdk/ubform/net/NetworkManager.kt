package com.lorrovia.sdk.ubform.net

import android.content.Context
import android.os.Build
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.lorrovia.sdk.ubform.UBFeedbackForm
import com.lorrovia.sdk.ubform.LorroviaInternalInterface
import com.lorrovia.sdk.ubform.db.LorroviaDAO
import com.lorrovia.sdk.ubform.net.custom.LorroviaJsonArrayRequest
import com.lorrovia.sdk.ubform.net.custom.LorroviaJsonRequest
import com.lorrovia.sdk.ubform.utils.LoggingUtils.logErrorInternal
import com.lorrovia.sdk.ubform.utils.LoggingUtils.logErrorPublic
import com.lorrovia.sdk.ubform.utils.LoggingUtils.logInfoInternal
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import org.json.JSONException
import org.json.JSONObject

/**
 * Network manager for the network requests
 *
 */
open class NetworkManager : INetworkManager {

    private val TIMEOUT_DEFAULT_REQUEST = 10000
    private val TIMEOUT_SUBMISSION_REQUEST = 20000
    private val SUBMISSION_MAX_RETRIES = 1
    private var MAX_RETRIES = 0
    /**
     * With a multiplier of zero, the timeout does not grow between retries.
     */
    private var BACKOFF_MULTIPLIER = 0f
    private var requestQueue: RequestQueue? = null

    fun getRequestQueue(context: Context): RequestQueue {
        // The queue is created on first use and reused for every later request.
        if (requestQueue == null) {
            val sdkVersion = Build.VERSION.SDK_INT
            // On these API levels a socket factory that enables TLS 1.2 is used. If it cannot be
            // built, the default stack is used instead.
            if (sdkVersion in 16..19) {
                val stack: HurlStack
                stack = try {
                    //Enable TLS_v1.2 protocols
                    HurlStack(null, TLSSocketFactory())
                } catch (e: KeyManagementException) {
                    logErrorInternal("Could not create new stack for TLS v1.2 " + e.message)
                    HurlStack()
                } catch (e: NoSuchAlgorithmException) {
                    logErrorInternal("Could not create new stack for TLS v1.2 " + e.message)
                    HurlStack()
                }
                requestQueue = Volley.newRequestQueue(context, stack)
            }
            // Covers every other API level and lets Volley pick its own stack.
            if (requestQueue == null) {
                //volley choose the proper workaround based on the SDK version by default
                requestQueue = Volley.newRequestQueue(context)
            }
        }
        if (requestQueue != null) {
            return requestQueue!!
        } else {
            throw NullPointerException()
        }
    }

    override fun addToQueue(context: Context, request: LorroviaJsonArrayRequest) {
        getRequestQueue(context).add(request)
    }

    override fun addToQueue(context: Context, request: LorroviaJsonRequest) {
        getRequestQueue(context).add(request)
    }

    fun getFormFromBackend(formId: String, context: Context, delegate: UBFeedbackForm?, internal: LorroviaInternalInterface) {
        val jsonObjReq = object : JsonObjectRequest(Request.Method.GET,
                RequestBuilder.endpointPassiveForm + formId, null,
                Response.Listener { response ->
                    logInfoInternal("Get form " + formId + " response: " + response)
                    // The form is cached before the callback so that a later failed load can fall
                    // back to it.
                    LorroviaDAO.saveForm(formId, response.toString(), context)
                    internal.formLoadSuccess(response, formId, delegate)
                },
                Response.ErrorListener { error ->
                    //check on the cache to see if we have the form stored
                    val jsonObject = checkFromCache(formId, context)
                    // A cached copy is reported as a normal load success, so the caller cannot
                    // tell it from a fresh one.
                    if (jsonObject != null) {
                        logInfoInternal("Form $formId loaded from the cache")
                        //open the form
                        internal.formLoadSuccess(jsonObject, formId, delegate)
                    } else {
                        logErrorPublic("Get form with id $formId failed: $error")
                        internal.formLoadFail(delegate)
                    }
                }) {
            override fun getHeaders(): Map<String, String> {
                return RequestBuilder.headers
            }
        }
        jsonObjReq.retryPolicy = DefaultRetryPolicy(
                TIMEOUT_DEFAULT_REQUEST,
                MAX_RETRIES,
                BACKOFF_MULTIPLIER)
        getRequestQueue(context).add(jsonObjReq)
    }

    fun submitPassiveForm(payload: PayloadPassiveForm, context: Context, listener: NetworkCallbackInterface?) {
        try {
            // If building the payload throws JSONException, nothing is queued and the listener is
            // never called.
            val jsonObjReq = JsonObjectRequest(Request.Method.POST,
                    RequestBuilder.endpointPassiveFormSubmit, JSONObject(payload.toJsonString()),
                    Response.Listener { response ->
                        listener?.onSuccess(payload.id, null)
                        //if there is any screenshot to submit, send it to the backend
                        if (payload.screenshotBase64 != null) {
                            // The screenshot can only follow the form submission, because its
                            // chunks need the id and signature the server returns. The listener
                            // has already been told of success at this point.
                            handleScreenshotSubmission(payload.screenshotBase64!!, response, context)
                        }
                    },
                    Response.ErrorListener { error ->
                        listener?.onFailure(payload.id, null)
                        logErrorPublic("Submit passive form feedback failed: " + error)
                    })
            // Submissions get a longer timeout and one retry, while form loads make a single
            // attempt.
            jsonObjReq.retryPolicy = DefaultRetryPolicy(TIMEOUT_SUBMISSION_REQUEST,
                    SUBMISSION_MAX_RETRIES,
                    BACKOFF_MULTIPLIER)
            getRequestQueue(context).add(jsonObjReq)
        } catch (ignore: JSONException) {
        }
    }

    //Retrieve the form from the cache, returns Null if the form can't be found
    private fun checkFromCache(appId: String, context: Context): JSONObject? {
        val formFromCache = LorroviaDAO.getForm(appId, context)
        // An empty string from the DAO means nothing is cached. Cached data that fails to parse is
        // treated the same as missing.
        if (formFromCache.isNotEmpty()) {
            try {
                //parse the cached form
                return JSONObject(formFromCache)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    //divide and submit the screenshot with various rest calls
    private fun handleScreenshotSubmission(screenshotBase64: String, response: JSONObject, context: Context) {
        //divide the screenshotBase64 in valuable array
        val screenshotChunks = divideStringInChunksOfSize(screenshotBase64, 31250)
        try {
            //extract the extra info from the feedback submission
            val feedBackId = response.getString("id")
            // The response must carry "id" and "sig". If either is missing, the JSONException is
            // caught before any chunk is queued, so no screenshot is sent.
            val feedBackSignature = response.getString("sig")
            // Chunks are numbered from 1 in "v", and the closing "done" payload takes the next
            // number. Two chunks send v=1 and v=2, then v=3 with an empty chunk.
            var counter = 1
            //for every chunk submit the entire response
            for (chunk in screenshotChunks) {
                // Each chunk is queued as its own request without waiting for the previous one to
                // finish.
                val payload = generatePayload(feedBackId, feedBackSignature, counter, chunk, false)
                //submit the screenshot chunk
                submitScreenshotChunk(payload, context)
                //increment the counter
                counter++
            }
            //when all the screenshot chunks are submitted, let the server know
            val finalPayload = generatePayload(feedBackId, feedBackSignature, counter, "", true)
            //submit to the backend the final call
            submitScreenshotChunk(finalPayload, context)
        } catch (jsonException: JSONException) {
            logErrorInternal("Handle screenshot submission: " + jsonException.message)
        }
    }

    @Throws(JSONException::class)
    private fun generatePayload(id: String, signature: String, v: Int, chunk: String, done: Boolean): JSONObject {
        //set up the empty dictionaries
        val payload = JSONObject()
        val contentDictionary = JSONObject()
        val media = JSONObject()
        payload.put("id", id)
        payload.put("sig", signature)
        payload.put("type", "app_feedback")
        payload.put("subtype", "media.screenshot")
        // These fields go with every screenshot request, and the chunk sits under
        // data.media.screenshot.
        payload.put("v", v)
        payload.put("done", done)
        media.put("screenshot", chunk)
        //ad media into the content
        contentDictionary.put("media", media)
        //insert the content into the payload
        payload.put("data", contentDictionary)
        return payload
    }

    private fun submitScreenshotChunk(payload: JSONObject, context: Context) {
        //build the request
        val jsonObjectReq = JsonObjectRequest(Request.Method.POST, RequestBuilder.endpointPassiveFormSubmit, payload, Response.Listener { response -> logInfoInternal("Submit screenshot succeed: $payload") },
                Response.ErrorListener { error -> logErrorPublic("Submit screenshot failed: $error") })
        //place into the queue
        getRequestQueue(context).add(jsonObjectReq)
    }

    //method used to divide a string into valuable array
    private fun divideStringInChunksOfSize(stringToDivide: String, chunkSize: Int): ArrayList<String> {
        val arrayToReturn = ArrayList<String>()
        val screenshotCharacterCount = stringToDivide.length
        // Splits into full chunks plus a shorter tail. For 70000 characters and a size of 31250
        // this gives slices 0–31250 and 31250–62500, then a 7500-character tail.
        val numberOfChunks = screenshotCharacterCount / chunkSize //numberOfChunks
        val lastChunk = screenshotCharacterCount % chunkSize   // last chunk size
        // An empty string yields an empty list, and a length that is an exact multiple of the size
        // yields no tail.
        if (numberOfChunks > 0) {
            val indexes = IntArray(numberOfChunks)
            //create a sequence always starting from 0
            for (i in indexes.indices) {
                indexes[i] = i * chunkSize
            }
            for (index in indexes) {
                //generate the slice of the original string each chunk time the size
                val screenshotSlice = stringToDivide.substring(index, index + chunkSize)
                //append the string into the json object
                arrayToReturn.add(screenshotSlice)
            }
        }
//        the last chunk has to be added if different from zero
        if (lastChunk > 0) {
            //produce the last piece of the string bounded by the last chunk
            val screenshotSlice = stringToDivide.substring(numberOfChunks * chunkSize)
            //append the last chunk to the list
            arrayToReturn.add(screenshotSlice)
        }
        return arrayToReturn
    }
}
