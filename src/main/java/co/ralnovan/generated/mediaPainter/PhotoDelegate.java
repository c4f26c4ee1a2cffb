package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class PhotoDelegate {
    public abstract void selectPhoto(PhotoHandler handler);

    public abstract boolean resizePhoto(String str, String strOut);

}
