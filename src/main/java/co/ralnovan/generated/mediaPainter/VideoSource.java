package co.ralnovan.generated.mediaPainter;

/** Host of a video played by id. */
public enum VideoSource {
    VIMEO,
    YOUTUBE
    ;
}
