package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class GestureRecordPlaybackDelegate {
    public abstract String getTimeToRecord();

    public abstract String getRecordFilename();

    public abstract String getPlaybackFilename();

    public abstract String getPlaybackGestures();

    public abstract boolean getPlaybackEnabled();

    public abstract boolean getRecordingEnabled();

    public abstract void saveRecordedGestures();

}
