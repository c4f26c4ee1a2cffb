package co.ralnovan.generated.mediaPainter;

import java.util.HashMap;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class AnalyticsDelegate {
    public abstract void track(String event, HashMap<String, String> data);

    public abstract void identify(String user, HashMap<String, String> data);

    public abstract void reset();

    public abstract void flush();

}
