package co.ralnovan.generated.mediaPainter;

/** How far the device can run the visualiser. */
public enum VisualisationMode {
    STANDARD,
    LITE,
    NOTSUPPORTED
    ;
}
