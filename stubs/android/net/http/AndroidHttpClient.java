// Stand-in for android.net.http.AndroidHttpClient of Android's optional org.apache.http.legacy
// library, which no registry serves and which android-all lacks. Volley names it only on its path
// for API < 9 (it uses HurlStack above), but a JVM verifies that path when Volley.newRequestQueue
// is loaded, so the class must exist. The Apache client itself is not offered: newInstance refuses.
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {

    private AndroidHttpClient() {
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        throw new UnsupportedOperationException("The Apache HTTP client is not available on this platform");
    }
}
