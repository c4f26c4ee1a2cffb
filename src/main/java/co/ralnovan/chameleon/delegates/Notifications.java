/*
 * Answers the generated notifications interface with fixed values: permission is always reported
 * as granted, no custom dialog is shown, and no earlier request is reported. handleNotifications
 * and gotoSettings do nothing. The activity is stored weakly and refreshed by updateActivity(),
 * but none of these methods read it.
 */
package co.ralnovan.chameleon.delegates;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.NotificationsDelegate;

import java.lang.ref.WeakReference;

/**
 * Class used to implement the 'Notifications' delegate interface.
 */
public class Notifications extends NotificationsDelegate {

    /**
     * Replaced by updateActivity() so the reference follows the current activity without keeping
     * an old one alive.
     */
    private WeakReference<MainActivity> activity;

    public Notifications(IMediaPainterActivity activityIn) {
        activity = new WeakReference<MainActivity>(activityIn.getActivity());
        co.ralnovan.generated.mediaPainter.NotificationsInterface.Register(this);
    }

    public void updateActivity(IMediaPainterActivity activityIn) {
        activity = new WeakReference<MainActivity>(activityIn.getActivity());
    }

    public void terminate() {
       co.ralnovan.generated.mediaPainter.NotificationsInterface.Release();
    }

    public void handleNotifications() {
    }

    public void gotoSettings() {
    }

    public boolean hasPermission() {
        return true;
    }

    public boolean shouldShowCustomDialog() {
        return false;
    }

    public boolean hasPreviouslyRequestedPermission() {
        return false;
    }
}
