package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class ShareDelegate {
    public abstract boolean shareContent(String strPath, ShareResponseHandler handler);

    public abstract boolean sendEmail(String subject, String message, ShareResponseHandler handler);

}
