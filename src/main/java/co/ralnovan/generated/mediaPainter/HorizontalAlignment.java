package co.ralnovan.generated.mediaPainter;

/** Alignment of edited text. */
public enum HorizontalAlignment {
    LEFT,
    CENTRE
    ;
}
