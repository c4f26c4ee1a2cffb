package co.ralnovan.generated.mediaPainter;

/** Application focus. */
public enum FocusState {
    GAINED,
    LOST
    ;
}
