package app.sdk.inapp.action;

import android.view.View;

import com.dorderia.inapp.models.InAppMessage;

/**
 * Hands a tap on an in-app message part, with the part's action, to the message's callback.
 */
public class ActionClickListener implements View.OnClickListener {
    private final String action;
    private final InAppMessage message;
    private final InAppCallback callback;

    public ActionClickListener(String action, InAppMessage message, InAppCallback callback) {
        this.action = action;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onInAppAction(action, message);
        }
    }
}
