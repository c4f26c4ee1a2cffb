package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class WebDelegate {
    public abstract void showWebView(String title, String html);

    public abstract void openLink(String link);

    public abstract void playVideo(String id, VideoSource videoSource, float duration);

}
