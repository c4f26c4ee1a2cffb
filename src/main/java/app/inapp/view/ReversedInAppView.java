/*
 * Builds a view from layout5, binding image, close button, both texts and the primary button when
 * the message has them; background and secondary button are not bound even if present.
 */
package app.inapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dorderia.R;
import com.dorderia.inapp.models.InAppMessage;

import app.sdk.inapp.action.InAppCallback;

public final class ReversedInAppView extends InAppView {
    public ReversedInAppView(Context context, InAppCallback callback, InAppMessage message) {
        super(context, callback, message);
    }

    public View createView(LayoutInflater inflater) {
        // With a null root the layout's root params stay unresolved until a caller adds the view
        // to a parent.
        View view = inflater.inflate(R.layout.layout5, null);
        if (this.message.image != null) bindImage(view);
        if (this.message.closeButton != null) bindCloseButton(view);
        if (this.message.primaryText != null) bindPrimaryText(view);
        if (this.message.secondaryText != null) bindSecondaryText(view);
        if (this.message.primaryButton != null) bindPrimaryButton(view);

        return view;
    }
}
