package co.ralnovan.generated.mediaPainter;

import java.util.HashMap;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class NetworkDelegate {
    public abstract boolean request(String method, String url, HashMap<String, String> headers, String body, NetworkResponseHandler handler);

    public abstract boolean upload(String method, String url, HashMap<String, String> headers, String filename, NetworkResponseHandler handler);

    public abstract boolean download(String url, HashMap<String, String> headers, String filename, NetworkResponseHandler handler);

}
