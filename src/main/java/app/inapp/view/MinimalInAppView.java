/*
 * Adds nothing to InAppView; the constructor only forwards context, callback and message to the
 * base class.
 */
package app.inapp.view;

import android.content.Context;

import com.dorderia.inapp.models.InAppMessage;

import app.sdk.inapp.action.InAppCallback;

public final class MinimalInAppView extends InAppView {
    public MinimalInAppView(Context context, InAppCallback callback, InAppMessage message) {
        super(context, callback, message);
    }
}
