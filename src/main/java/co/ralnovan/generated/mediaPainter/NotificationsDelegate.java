package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class NotificationsDelegate {
    public abstract void handleNotifications();

    public abstract void gotoSettings();

    public abstract boolean hasPermission();

    public abstract boolean shouldShowCustomDialog();

    public abstract boolean hasPreviouslyRequestedPermission();

}
