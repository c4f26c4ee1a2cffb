package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class DialogDelegate {
    public abstract void showDialogPrompt(String title, String description, String defaultValue, int maxResultLength, String okLabel, String cancelLabel, DialogHandler handler);

    public abstract void showDialog(String title, String description, String yesLabel, String noLabel, DialogHandler handler);

}
