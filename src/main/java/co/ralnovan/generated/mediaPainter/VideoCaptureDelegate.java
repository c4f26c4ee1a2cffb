/*
 * Abstract Java side of video preview, playback, recording and still capture, which native code
 * calls. Files are named by plain strings. jumpPlayback takes a target time as a double and a flag
 * saying whether to stay paused there.
 */
package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class VideoCaptureDelegate {
    public abstract void startVideoPreview();

    public abstract void stopVideoPreview();

    public abstract void startVideoPlayback(String fileName);

    public abstract void readyForNextSingleFrame();

    public abstract void singleFrameMode(boolean enable);

    public abstract void stopVideoPlayback();

    public abstract void startVideoRecording(String fileName);

    public abstract void stopVideoRecording();

    public abstract void captureStillImage(String fileName);

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    public abstract void jumpPlayback(double time, boolean pause);

}
