/*
 * Abstract Java side of native text editing. Every method names the edit it concerns by a long
 * handle. beginEditing supplies the text, font, size limits and keyboard settings, and
 * changeAppearance places, colours and optionally clips it.
 */
package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class TextEntryDelegate {
    public abstract void beginEditing(long handle, String initialText, String fontFileName, String fontName, float fontSize, float maxWidth, int maxLines, ReturnKeyType returnKeyType, KeyboardType keyboardType, HorizontalAlignment alignment);

    public abstract void changeAppearance(long handle, DjinniVectorF2 location, float rotation, float scale, DjinniVectorF4 colour, boolean requiresClipping, DjinniRectF clippingRect);

    public abstract void finishEditing(long handle);

    public abstract void cancelEditing(long handle);

}
