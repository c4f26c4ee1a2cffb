package co.ralnovan.generated.mediaPainter;

/** Physical orientation of the device. */
public enum DeviceOrientation {
    UNKNOWN,
    PORTRAIT,
    LANDSCAPERIGHT,
    PORTRAITUPSIDEDOWN,
    LANDSCAPELEFT
    ;
}
