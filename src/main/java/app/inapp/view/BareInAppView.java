/*
 * Passes context, callback and message straight to InAppView and adds no binding or layout code of
 * its own.
 */
package app.inapp.view;

import android.content.Context;

import com.dorderia.inapp.models.InAppMessage;

import app.sdk.inapp.action.InAppCallback;

public final class BareInAppView extends InAppView {
    public BareInAppView(Context context, InAppCallback callback, InAppMessage message) {
        super(context, callback, message);
    }
}
