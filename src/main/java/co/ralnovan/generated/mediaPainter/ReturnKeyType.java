package co.ralnovan.generated.mediaPainter;

/** Label of the keyboard return key. */
public enum ReturnKeyType {
    DEFAULT,
    DONE,
    NEXT,
    SEARCH,
    SEND
    ;
}
