/*
 * Builds a view from layout1 and binds each part the message carries: background, image, close
 * button, primary button and both texts; a secondary button is not bound.
 */
package app.inapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorderia.R;
import com.dorderia.inapp.models.InAppMessage;

import app.sdk.inapp.action.InAppCallback;

public final class StandardInAppView extends InAppView {
    public StandardInAppView(Context context, InAppCallback callback, InAppMessage message) {
        super(context, callback, message);
    }

    public View createView(LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches the returned view and its root layout
        // params resolve then.
        View view = inflater.inflate(R.layout.layout1, null);

        if (this.message.background != null) bindBackground(view);
        if (this.message.image != null) bindImage(view);
        if (this.message.closeButton != null) bindCloseButton(view);
        if (this.message.primaryButton != null) bindPrimaryButton(view);
        if (this.message.primaryText != null) bindPrimaryText(view);
        if (this.message.secondaryText != null) bindSecondaryText(view);

        return view;
    }
}
