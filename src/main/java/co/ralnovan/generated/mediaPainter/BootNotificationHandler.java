package co.ralnovan.generated.mediaPainter;

/**
 * Told by native code how the boot is going. Implemented in Java.
 */
public abstract class BootNotificationHandler {
    public abstract void businessObjectsInitComplete(String error);

    public abstract void userInterfaceCreateComplete(String error);

    public abstract void updateProgress(byte percent, String application);

}
