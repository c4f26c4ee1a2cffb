/*
 * Connects the generated network interface to two HTTP stacks. request() and download() build
 * Volley requests and hand them to the application's request queue, while upload() sends a
 * multipart file with AsyncHttpClient from the main thread. Each Volley request shares one handler
 * object with its request class: the request records the status code and headers while parsing,
 * and the handler reads them back when it reports to the caller's NetworkResponseHandler. The
 * boolean each public method returns only says whether the work was queued or posted; the HTTP
 * outcome arrives later through success or failure.
 */
package co.ralnovan.chameleon.delegates;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import co.ralnovan.chameleon.MainApplication;
import co.ralnovan.generated.mediaPainter.NetworkDelegate;
import co.ralnovan.generated.mediaPainter.NetworkResponseHandler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class used to implement the 'Network' delegate interface.
 */
public class Network extends NetworkDelegate {

    private static final String TAG = "NetworkDelegate";
    /**
     * Bound to the main looper, so work posted by upload() runs on the UI thread, where the
     * AsyncHttpClient is created and started.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public Network() {
        // Registration here is paired with Release() in terminate().
        co.ralnovan.generated.mediaPainter.NetworkInterface.Register(this);
    }

    public void terminate() {
       co.ralnovan.generated.mediaPainter.NetworkInterface.Release();
    }

    /**
     * Matching is exact and case-sensitive, so "get" or any unlisted name gives -1. Callers
     * compare the result against specific Volley constants.
     */
    private int getMethod(final String method) {

        int int_method = Request.Method.GET;
        switch (method) {
                case "GET":
                    int_method = Request.Method.GET;
                    break;
                    
                case "POST":
                    int_method = Request.Method.POST;
                    break;
                    
                case "PUT":
                    int_method = Request.Method.PUT;
                    break;
                    
                case "DELETE":
                    int_method = Request.Method.DELETE;
                    break;
                    
                case "HEAD":
                    int_method = Request.Method.HEAD;
                    break;
                    
                case "OPTIONS":
                    int_method = Request.Method.OPTIONS;
                    break;
                    
                case "TRACE":
                    int_method = Request.Method.TRACE;
                    break;
                    
                case "PATCH":
                    int_method = Request.Method.PATCH;
                    break;
                    
                default:
                    int_method = -1;
                    break;
            }

        return int_method;
    }

    /**
     * Precondition: body is non-null, because isEmpty() is called on it directly; a null body
     * throws, and request() catches that and returns false. An empty body sends no JSON payload. A
     * body that does not parse is logged and returns false before anything is queued.
     */
    private boolean doJsonRequest(final int int_method, final String url, final HashMap<String, String> headers, final String  body, final NetworkResponseHandler handler){
        boolean result = true;

        final Uri.Builder uri = Uri.parse(url).buildUpon();

        JSONObject jsonObject = null;
        if (!body.isEmpty()) {
            try {
                jsonObject = new JSONObject(body);
            } catch (Exception e) {
                Crashlytics.log(Log.DEBUG, TAG, "doJsonRequest : Failed to create JSON object:" + e.toString());
                return false;
            }
        }

        // The same handler acts as success listener, error listener and, through
        // CustomJsonObjectRequest, the store for status and headers, so the listener sees values
        // the parse step recorded.
        JSONResponseHandler jsonResponseHandler = new JSONResponseHandler(handler);
        CustomJsonObjectRequest jsonObjReq = new CustomJsonObjectRequest(int_method,
                uri.toString(), (JSONObject) jsonObject, jsonResponseHandler ) {

            // Returns the caller's map itself, which Volley reads when it sends the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        jsonObjReq.setShouldCache(false);
        // Zero retries with a 1.0 backoff means a single attempt within the default timeout, so a
        // timeout goes straight to onErrorResponse.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1.0f));

        // Adding request to request queue
        MainApplication.getInstance().addToRequestQueue(jsonObjReq, TAG);

        return result;
    }

    /**
     * StringRequest's parse step is not overridden, so the handler's status stays 0 and its
     * headers stay empty; StringResponseHandler reports 200 on success for that reason.
     */
    private boolean doStringRequest(final int int_method, final String url, final HashMap<String, String> headers, final NetworkResponseHandler handler) {
        boolean result = true;

        final Uri.Builder uri = Uri.parse(url).buildUpon();
        StringResponseHandler stringResponseHandler=new StringResponseHandler(handler);
        StringRequest sr = new StringRequest(int_method, uri.toString(), stringResponseHandler, stringResponseHandler) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };

        sr.setShouldCache(false);
        sr.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1.0f));
        MainApplication.getInstance().addToRequestQueue(sr, TAG);
        return result;
    }

    /**
     * Any Throwable thrown while building or queueing is logged and turns into false, so callers
     * see no exception.
     */
    @Override
    public boolean request(final String method, final String url, final HashMap<String, String> headers, final String body, final NetworkResponseHandler handler) {
        boolean result = true;

        try {
            final int int_method = getMethod(method);
            // A HEAD response has no body for a JSON request to parse, so HEAD goes through the
            // string path and every other method goes through the JSON path.
            if (int_method == Request.Method.HEAD) {
                result = doStringRequest(int_method, url, headers, handler);
            } else {
                result = doJsonRequest(int_method, url, headers, body, handler);
            }
        } catch (Throwable t) {
            Crashlytics.logException(t);
            result = false;
        }
        return result;
    }


    /**
     * The file is attached under the form key "file". If put() throws FileNotFoundException, the
     * method returns false before any network work. Only PUT and POST get past the method check. A
     * true result means the send was posted to the main thread; it has not happened yet.
     */
    @Override
    public boolean upload(final String method, final String url, final HashMap<String, String>headers, final String filename, final NetworkResponseHandler handler) {
        boolean result = true;
        File myFile = new File(filename);

        final RequestParams params = new RequestParams();
        try {
            params.put("file", myFile);
        } catch (FileNotFoundException e) {
            Crashlytics.logException(e);
            Crashlytics.log(Log.DEBUG, TAG, "upload : File not found." + e.toString());
            return false;
        }

        if ((getMethod(method) != Request.Method.PUT) && (getMethod(method) != Request.Method.POST)) {
            Crashlytics.log(Log.DEBUG, TAG, "upload : Method not supported for upload.");
            result = false;
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    try {

                        AsyncHttpClient client = new AsyncHttpClient();

                        // Caller headers are copied to the client unchanged, except
                        // Content-Length, which is matched case-insensitively and skipped.
                        Iterator it = headers.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
                            String headerKey = pair.getKey();
                            if (!headerKey.equalsIgnoreCase("Content-Length")) {
                                String headerValue = pair.getValue();
                                client.addHeader(headerKey, headerValue);
                            }
                        }
                        // Only the status code reaches the caller: success passes an empty header
                        // map and empty body, and failure passes an empty body.
                        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                handler.success((short) statusCode, new HashMap<String,String>(), "");
                            }

                            @Override
                            public void onFailure (int statusCode, Header[] headers, byte[] responseBody, Throwable error){
                                Crashlytics.log(Log.DEBUG, TAG, "onFailure : upload onFailure: " + error.getMessage());
                                handler.failure((short) statusCode, "");
                            }


                        };

                        // The method check above lets only PUT or POST through, so exactly one of
                        // these branches runs.
                        if (getMethod(method) == Request.Method.PUT) {
                            client.put(url, params, responseHandler);
                        } else if (getMethod(method) == Request.Method.POST) {
                            client.post(url,params,responseHandler);
                        }
                    } catch (Throwable t) {
                        // A failure inside the posted task is only logged; by now upload() has
                        // already returned.
                        Crashlytics.logException(t);

                    }
                }
            });

        }

        return result;
    }

    /**
     * Always a GET, whatever method the caller has in mind; the response bytes go to filename
     * through the write callback.
     */
    @Override
    public boolean download(final String url, final HashMap<String, String> headers, final String filename, final NetworkResponseHandler handler) {
        boolean result = true;
        try {
            final Uri.Builder uri = Uri.parse(url).buildUpon();
            // Returns false for a null body. Any existing file is deleted first, then replaced
            // with the full response. The stream closes in finally even if the write fails, and
            // any exception is logged and turned into false.
            InputStreamResponseHandler inputStreamResponseHandler = new InputStreamResponseHandler(handler, filename, new WriteFileOperation() {
                public boolean write(String streamFilename, byte[] responseBody) {

                    if (responseBody != null) {
                        try {
                            File dstFile = new File(streamFilename);
                            if (dstFile.exists()) {
                                dstFile.delete();
                            }
                            OutputStream output = new FileOutputStream(dstFile);

                            try {
                                output.write(responseBody);
                            } finally {
                                output.close();
                            }
                            return true;
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                    }
                    return false;
                }
            });

            // The anonymous subclass only supplies the caller's headers; parsing and delivery come
            // from InputStreamRequest.
            InputStreamRequest request = new InputStreamRequest(Request.Method.GET, uri.toString(), inputStreamResponseHandler) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return headers;
                }
            };

            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, 1.0f)); 
            MainApplication.getInstance().addToRequestQueue(request, TAG);

        } catch (Throwable t) {
            Crashlytics.logException(t);
            result = false;
        }
        return result;
    }

    /*
    /   Writes downloaded data to the given file.
     */
    interface WriteFileOperation {
        /**
         * Returns true only when the whole body was stored in filename.
         */
        public boolean write(String filename, byte[] responseBody);
    }

    /*
    / Stores the status code and headers in the response handler so they are available when the response is delivered.
     */
    class CustomJsonObjectRequest extends JsonObjectRequest {

        /**
         * The same object the super constructor registered as listener and error listener, kept so
         * the parse step can write into it.
         */
        JSONResponseHandler responseHandler;
        public CustomJsonObjectRequest(int method, String url, JSONObject jsonRequest, JSONResponseHandler handler) {
            super(method, url, jsonRequest, handler, handler);
            responseHandler = handler;
        }

        /**
         * Runs before delivery, so status and headers are stored in the handler before onResponse
         * or onErrorResponse reads them.
         */
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            responseHandler.setStatusCode(response.statusCode);
            responseHandler.setResponseHeaders(response.headers);
            if (!response.notModified) {
                return super.parseNetworkResponse(response);
            } else { // 304 Not Modified: return an empty object.
                // For a not-modified response the caller gets "{}" and the recorded status.
                return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
            }
        }
    };

    /**
     * Shared by all three Volley handlers: statusCode and responseHeaders start as 0 and an empty
     * map and are filled only if the request's parse step runs.
     */
    class BaseResponseHandler implements com.android.volley.Response.ErrorListener {
        protected NetworkResponseHandler responseHandler = null;
        protected int  statusCode = 0;
        protected HashMap<String, String> responseHeaders = null;

        public BaseResponseHandler(NetworkResponseHandler handler) {
            this.responseHandler = handler;
            this.statusCode = 0;
            this.responseHeaders = new HashMap();
        }

        public void setStatusCode(int code) {
            this.statusCode = code;
        }

        public void setResponseHeaders(Map <String, String> headers) {
            // Copies the map, so later changes to Volley's map do not reach the stored headers.
            this.responseHeaders = new HashMap<>(headers);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Crashlytics.log(Log.DEBUG, TAG, "onErrorResponse : " + error.getMessage());
            if (error.networkResponse == null) {
                Crashlytics.log(Log.DEBUG, TAG, "onErrorResponse : Networking issue with null error");
                responseHandler.failure((short) this.statusCode, "");
            } else {
                responseHandler.failure((short) error.networkResponse.statusCode, "");
            }
        }

    }

    /**
     * Reports a completed download only after the body has been written to disk;
     * writeFileOperation decides success.
     */
    class InputStreamResponseHandler extends BaseResponseHandler implements com.android.volley.Response.Listener<byte []>{


        private String streamFilename = "";
        private WriteFileOperation writeFileOperation = null;
        public InputStreamResponseHandler(NetworkResponseHandler handler, String filename, WriteFileOperation writeOperation) {
            super(handler);
            streamFilename = filename;
            writeFileOperation = writeOperation;
        }

        @Override
        public void onResponse(byte [] responseBody) {
            try {
                // If the write fails or throws, the caller gets failure with the HTTP status that
                // was recorded, even when the server answered 200.
                if (writeFileOperation.write(streamFilename, responseBody)) {
                    responseHandler.success((short) statusCode, responseHeaders, "");
                } else {
                    Crashlytics.log(Log.DEBUG, TAG, "Failed to write file :" + streamFilename);
                    responseHandler.failure((short) this.statusCode, "");
                }
            } catch (Exception e) {
                Crashlytics.log(Log.DEBUG, TAG, "Failed to download file :" + streamFilename);
                Crashlytics.logException(e);
                responseHandler.failure((short) this.statusCode, "");
            }
        }
    }

    /**
     * A raw byte request: the response body is passed on unchanged, with no text or JSON decoding.
     */
    class InputStreamRequest extends Request<byte []> {

        private final InputStreamResponseHandler mListener;
        public InputStreamRequest(int method, String mUrl, InputStreamResponseHandler listener) {
            super(method, mUrl, listener);
            // Set here as well as by download(), so the request class never caches on its own.
            setShouldCache(false);
            mListener = listener;
        }

        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // Headers and status are stored in the listener before success is returned, so
            // deliverResponse → onResponse can report them.
            mListener.setResponseHeaders(response.headers);
            mListener.setStatusCode(response.statusCode);
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Passes the parsed object back as text, together with the status and headers
     * CustomJsonObjectRequest stored.
     */
    class JSONResponseHandler extends BaseResponseHandler implements com.android.volley.Response.Listener<JSONObject> {

        public JSONResponseHandler(NetworkResponseHandler handler) {
            super(handler);
        }

        @Override
        public void onResponse(JSONObject response) {
            responseHandler.success((short) this.statusCode, this.responseHeaders, response.toString());
        }


    } 

    /**
     * Used only by HEAD requests, whose parse step stores nothing, so the status is fixed at 200
     * and the headers are the empty map from the constructor.
     */
    class StringResponseHandler extends BaseResponseHandler implements com.android.volley.Response.Listener<String> {

        public StringResponseHandler(NetworkResponseHandler handler) {
            super(handler);
        }

        @Override
        public void onResponse(String response) {
            responseHandler.success((short) 200, this.responseHeaders, response.toString());

        }
    } 
}
