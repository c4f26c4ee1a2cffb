package co.ralnovan.generated.mediaPainter;

/** Why a drag gesture ended. */
public enum DragEndReason {
    ENDED,
    CANCELLED
    ;
}
