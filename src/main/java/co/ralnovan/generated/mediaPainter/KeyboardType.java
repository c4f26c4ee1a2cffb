package co.ralnovan.generated.mediaPainter;

/** Soft keyboard asked for by a text entry. */
public enum KeyboardType {
    DEFAULT,
    EMAILADDRESS,
    PASSWORD,
    NUMERIC,
    PHONE
    ;
}
