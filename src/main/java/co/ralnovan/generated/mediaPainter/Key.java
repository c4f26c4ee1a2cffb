package co.ralnovan.generated.mediaPainter;

/** Keys reported back to native code. */
public enum Key {
    RETURN
    ;
}
