package app.sdk.inapp.action;

import com.dorderia.inapp.models.InAppMessage;

/**
 * Told when a part of a shown in-app message is tapped; action is the part's Android action, or
 * null (e.g. a plain close button).
 */
public interface InAppCallback {
    void onInAppAction(String action, InAppMessage message);
}
