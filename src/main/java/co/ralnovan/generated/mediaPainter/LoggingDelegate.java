package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class LoggingDelegate {
    public abstract void logDiagnostic(String description);

    public abstract void logException(String reason);

}
