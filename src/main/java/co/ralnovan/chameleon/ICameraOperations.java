package co.ralnovan.chameleon;

/**
 * The camera operations the host activity offers the video capture delegate.
 */
public interface ICameraOperations {
    /**
     * Takes a still photo and writes it, resized, to filePath; completion is reported through
     * VideoCapture.captureStillImageCompletedStatic.
     */
    void takePhoto(String filePath);
}
